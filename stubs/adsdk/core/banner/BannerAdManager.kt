// Stand-in for the ad SDK's banner manager (ad service): holds the attached banner.
package adsdk.core.banner

import adsdk.banner.BannerAdView
import android.view.View

class BannerAdManager private constructor() {
    var bannerVisibility = View.VISIBLE
    var bannerAd: BannerAdView? = null
    var bannerContainer: View? = null

    companion object {
        private val instance = BannerAdManager()
        fun getInstance() = instance
    }
}
