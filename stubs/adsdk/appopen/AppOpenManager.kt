// Stand-in for the ad SDK's app-open manager (ad service): its ad is an AppOpenAd item of type 41.
package adsdk.appopen

import adsdk.AdCallback
import adsdk.repository.AdRepository
import adsdk.repository.item.AdItem
import android.app.Activity
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenManager private constructor() {
    var enabled = true
    // Loads are allowed.
    var loading = true
    var activity: Activity? = null
    var callback: AdCallback? = null
    val adUnitId = "app_open"
    val secondaryReady = false
    val useSecondary = false

    fun load() = AdRepository.getInstance().add(AdItem(adUnitId, TYPE_APP_OPEN, AppOpenAd { callback?.onAdClosed() }, callback))

    companion object {
        const val TYPE_APP_OPEN = 41
        private val instance = AppOpenManager()
        fun getInstance() = instance
    }
}
