// Stand-in for the ad SDK (ad service): ads fill after about a second on the main looper.
package adsdk

import android.os.Handler
import android.os.Looper

// How long an ad takes to fill, and how long a rewarded video plays.
const val AD_FILL_MILLIS = 1000L

fun afterFill(block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, AD_FILL_MILLIS)
}

abstract class AdCallback {
    // An ad has loaded.
    open fun onAdShown() {}
    open fun onAdFailed() {}
    open fun onAdClosed() {}
    open fun onAdRewarded() {}
}

data class AdConfig(
    val enabled: Boolean,
    val refreshSeconds: Int = 0,
    val intervalSeconds: Long = 0,
    val level: Int = 0
)

object AdSettings {
    var bannerEnabled = true
}
