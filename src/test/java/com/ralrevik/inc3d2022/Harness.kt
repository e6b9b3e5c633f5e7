/*
 * Gives every test the same start as a real launch, along with short helpers. These cover bridge
 * calls followed by idling the main looper, advancing virtual time, reading the messages logged
 * under the UnityPlayer tag, editing preferences, cutting the network and swapping ad listeners.
 * Much of the app's state lives in objects and companions that outlive a test, so newProcess
 * resets it after each one.
 */
package com.ralrevik.inc3d2022

import adsdk.reward.AdHandle
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.ads.AdManager
import app.bridge.BridgeListener
import app.bridge.UnityBridge
import app.premium.PremiumChecker
import com.ralrevik.inc3d2022.ads.LoadingAdDialogFragment
import com.ralrevik.inc3d2022.unityevent.UnityEventHandler
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy
import java.time.Duration

// Launches the launcher activity as Android does: GameApplication from the manifest, then the activity.
fun launchApp(): ActivityController<out UnityPlayerActivity> {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    // The class is taken from the manifest's launcher intent. The !! fails if no launcher is
    // declared, and asSubclass throws if the launcher is not a UnityPlayerActivity.
    val activity = Class.forName(intent.component!!.className).asSubclass(UnityPlayerActivity::class.java)
    // setup() drives create, start, post-create, resume and visible, so both onCreate and onResume
    // have run when it returns.
    return Robolectric.buildActivity(activity, intent).setup()
}

@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    lateinit var app: ActivityController<out UnityPlayerActivity>
    val activity: UnityPlayerActivity get() = app.get()
    val bridge: UnityEventHandler get() = UnityEventHandler.getInstance()
    /**
     * A getter, so every use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    fun start() {
        app = launchApp()
        looper.idle()
    }

    // A call from the game, then what it posted to the main thread.
    fun game(call: UnityEventHandler.() -> Unit) {
        bridge.call()
        looper.idle()
    }

    /**
     * Runs every task that falls due within the given seconds of virtual time; after(0) runs only
     * what is already due.
     */
    fun after(seconds: Long) = looper.idleFor(Duration.ofSeconds(seconds))

    // What reached the game, as "Method(arg)".
    fun received() = logs(UnityPlayer.TAG).map { it.removePrefix("PlatformToUnity.") }

    fun responses() = received().filter { it.startsWith("Response(") }

    fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun goOffline() = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    // The rewarded-video SDK reports only what [listener] passes on.
    fun videoReports(listener: AdHandle.Listener) {
        AdManager.adHandle = AdHandle(listener)
    }

    // A second listener on the bridge; returns the names of the calls it gets.
    fun probe(): List<String> {
        val calls = mutableListOf<String>()
        // The proxy answers every BridgeListener method by recording its name and returning null,
        // so it only suits methods that return nothing or an object. The returned list is live and
        // keeps growing as later calls arrive.
        bridge.registerObserver("probe", Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BridgeListener::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as BridgeListener)
        return calls
    }

    // Process-wide state outlives a Robolectric test: the next test starts as a new process would.
    @After
    fun newProcess() {
        // The loading dialog is dismissed and the looper idled first, so the dismissal runs while
        // the activity still exists and before the shared fields below are reset.
        if (LoadingAdDialogFragment.isAdded) LoadingAdDialogFragment.dismissAllowingStateLoss()
        looper.idle()
        UnityEventHandler.instance = null
        UnityBridge.isGameStarted = false
        UnityBridge.bannerVisible = false
        PremiumChecker.giftCardOpenCount = 0
        AdManager.apply {
            rewardPending = false
            rewardSent = true
            retryCount = 0
            appOpenShowing = false
            appOpenBlocked = false
            appOpenRetryCount = 0
            lastShowTime = 0
            interstitialLoaded = false
            interstitialRetryCount = 0
            pendingRequests = 0
            bannerLoaded = false
        }
    }
}
