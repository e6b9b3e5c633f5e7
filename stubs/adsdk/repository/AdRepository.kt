// Stand-in for the ad SDK's ad store (ad service): one ad a unit, filled on load.
package adsdk.repository

import adsdk.afterFill
import adsdk.repository.item.AdItem
import adsdk.repository.provider.AdRewardProvider

class AdRepository private constructor() {
    private val ads = HashMap<String, AdItem>()
    var currentAdSlotId: String? = null
    val provider: Any = AdRewardProvider()

    fun add(item: AdItem) {
        ads[item.unitId] = item
    }

    fun findAd(unitId: String): AdItem? = ads[unitId]

    // The unit's ad, when it has loaded.
    fun getAd(unitId: String): AdItem? = ads[unitId]?.takeIf { it.loaded }

    // Fills the unit's ad, then answers its callback with a load result.
    fun load(unitId: String) {
        val item = ads[unitId] ?: return
        afterFill {
            item.loaded = true
            item.callback?.onAdShown()
        }
    }

    fun markShown(unitId: String) {
        ads.remove(unitId)
    }

    companion object {
        private val instance = AdRepository()
        fun getInstance() = instance
    }
}
