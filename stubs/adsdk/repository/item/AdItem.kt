// Stand-in for the ad SDK's ad items (ad service).
package adsdk.repository.item

import adsdk.AdCallback
import adsdk.repository.AdRepository

class AdItem(val unitId: String, val type: Int, private val payload: Any?, val callback: AdCallback?) {
    val isCustom = false
    var loaded = false

    fun payload() = payload

    fun consume() {
        loaded = false
    }

    fun release() = AdRepository.getInstance().markShown(unitId)

    fun markDisplayed() = AdRepository.getInstance().markShown(unitId)
}

class MaxAdItem(val adId: String)

class IronSourceAdItem(val adId: String)
