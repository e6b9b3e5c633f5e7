/*
 * Runs once per process before any activity is created. It records itself for the static
 * accessors, registers a UnityBridge as the bridge listener under that class's simple name, and
 * starts OkSpin with a key and placement taken from string resources. getInstance and
 * getAppContext throw UninitializedPropertyAccessException if they are called before onCreate has
 * set instance.
 */
package com.ralrevik.inc3d2022

import android.app.Application
import android.content.Context
import app.bridge.UnityBridge
import app.spin.SpinConfig
import app.spin.SpinEventLogger
import com.ralrevik.inc3d2022.unityevent.UnityEventHandler
import com.spin.ok.gp.OkSpin

// The Android application: joins the bridge and OKSpin once per process.
class GameApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Bridge calls from the game reach UnityBridge.
        UnityEventHandler.getInstance().registerObserver(UnityBridge::class.java.simpleName, UnityBridge())
        OkSpin.setListener(SpinEventLogger())
        OkSpin.initSDK(getString(R.string.okspin_key))
        SpinConfig.value = getString(R.string.okspin_interactive_placement)
    }

    companion object {
        private lateinit var instance: GameApplication

        @JvmStatic
        fun getInstance(): GameApplication = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }
}
