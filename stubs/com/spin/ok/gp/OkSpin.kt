// Stand-in for the OKSpin interactive SDK (ad service): ready once initialised with a key.
package com.spin.ok.gp

import android.util.Log
import com.spin.ok.gp.utils.Error

object OkSpin {
    const val TAG = "OkSpin"
    private var listener: SpinListener? = null
    private var initialized = false

    interface SpinListener {
        fun onGSpaceClose(placementId: String)
        fun onGSpaceOpen(placementId: String)
        fun onGSpaceOpenFailed(placementId: String?, error: Error?)
        fun onIconClick(placement: String)
        fun onIconLoadFailed(placementId: String?, error: Error?)
        fun onIconReady(placement: String)
        fun onIconShowFailed(placementId: String?, error: Error?)
        fun onInitFailed(error: Error?)
        fun onInitSuccess()
        fun onInteractiveClose(placement: String)
        fun onInteractiveOpen(placement: String)
        fun onInteractiveOpenFailed(placementId: String?, error: Error?)
        fun onOfferWallClose(placementId: String)
        fun onOfferWallOpen(placementId: String)
        fun onOfferWallOpenFailed(placementId: String?, error: Error?)
        fun onUserInteraction(placementId: String, interaction: String)
    }

    fun setListener(listener: SpinListener) {
        this.listener = listener
    }

    fun initSDK(key: String) {
        initialized = key.isNotEmpty()
        if (initialized) listener?.onInitSuccess() else listener?.onInitFailed(Error("empty key"))
    }

    fun isInteractiveReady(placement: String) = initialized && placement.isNotEmpty()

    fun openInteractive(placement: String) {
        Log.i(TAG, "interactive opened: $placement")
        listener?.onInteractiveOpen(placement)
    }
}
