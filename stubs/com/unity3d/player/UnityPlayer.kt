// Stand-in for the Unity engine: the game's view, and the game receiving messages (one line each,
// printed on standard output and logged).
package com.unity3d.player

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.FrameLayout

class UnityPlayer(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.rgb(24, 24, 32))
    }

    companion object {
        const val TAG = "UnityPlayer"

        @JvmStatic
        fun UnitySendMessage(gameObject: String, method: String, arg: String) {
            // Only logged here; Unity calls the method on that GameObject.
            val line = "$gameObject.$method($arg)"
            println("Unity <- $line")
            Log.i(TAG, line)
        }
    }
}
