// Stand-in for the ad SDK's rewarded video (ad service): fills after about a second, plays for as long.
package adsdk.reward

import adsdk.AD_FILL_MILLIS
import adsdk.afterFill
import android.os.Handler
import android.os.Looper

class AdHandle(private val listener: Listener) {
    interface Listener {
        fun onAdIdle()
        fun onLoadRetry()
        fun onAdShown()
        fun onAdHidden()
        fun onDialogDismissed(success: Boolean)
        fun onAdClose()
        fun onAdRewarded()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var loading = false
    private val playing = Runnable {
        listener.onAdRewarded()
        listener.onAdClose()
    }
    var isLoaded = false
        private set

    init {
        load()
    }

    private fun load() {
        if (loading) return
        loading = true
        afterFill {
            loading = false
            isLoaded = true
            listener.onDialogDismissed(true)
        }
    }

    // Plays the loaded ad: on screen now, rewarded and closed when it ends.
    fun tryShow(): Boolean {
        if (!isLoaded) return false
        isLoaded = false
        listener.onAdHidden()
        handler.postDelayed(playing, AD_FILL_MILLIS)
        println("Rewarded video on screen")
        return true
    }

    // Drops the ad and loads the next one.
    fun release() {
        handler.removeCallbacks(playing)
        isLoaded = false
        load()
    }
}
