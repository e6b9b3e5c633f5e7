// Stand-in for the ad SDK's secondary app-open loader (ad service): it has no ads.
package adsdk.loader

import android.app.Activity

class AdLoadHelper private constructor() {
    val slotId = "app_open_secondary"
    val provider = Provider()

    fun show(activity: Activity?, from: Int) {}

    class Provider {
        fun isReady(slotId: String? = null) = false
    }

    object Holder {
        val instance = AdLoadHelper()
    }
}
