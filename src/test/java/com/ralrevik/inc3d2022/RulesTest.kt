/*
 * Covers the branches behind the jobs: which held messages survive, how A/B data depends on
 * premium status and buy channel, the interstitial gates, each way a rewarded video can end, retry
 * limits and the preference delegate. Ad outcomes are forced by swapping the AdHandle listener,
 * calling AdEventListener callbacks directly, going offline or pausing and resuming the activity.
 */
package com.ralrevik.inc3d2022

import adsdk.abtest.AbTestManager
import adsdk.appopen.AppOpenManager
import adsdk.interstitial.InterstitialDialog
import adsdk.repository.provider.AdRewardProvider
import adsdk.reward.AdHandle
import android.view.KeyEvent
import app.ads.AdEventListener
import app.ads.AdManager
import app.premium.PremiumChecker
import app.prefs.PrefDelegate
import com.cs.bd.buychannel.BuyChannelApi
import com.ralrevik.inc3d2022.ads.LoadingAdDialogFragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

// The rules and branches that the jobs rest on.
class RulesTest : AppHarness() {
    /**
     * Premium flags are edited in the preferences file named after the package, which is where
     * PremiumChecker's PrefDelegate reads them in these tests.
     */
    private val packageName get() = GameApplication.getInstance().packageName

    // The SDK shows the video but reports nothing of it.
    private fun videoPlaysSilently() = videoReports(object : AdHandle.Listener by AdEventListener() {
        override fun onAdHidden() {}
        override fun onAdRewarded() {}
        override fun onAdClose() {}
    })

    @Test
    fun heldMessagesKeepTheLatestPerKindAndGoOnce() {
        start()
        bridge.sendResponseToUnity("103:0")
        bridge.sendResponseToUnity("103:2")
        bridge.notifyBaseDataUpdate()
        game { EnterGameBridge() }
        bridge.sendAllPendingMessage()
        // While held, the later 103 response replaces the earlier one. The explicit
        // sendAllPendingMessage after entry must not send anything again, so each message arrives
        // once.
        assertEquals(listOf("Response(103:2)"), responses())
        assertEquals(1, received().count { it == "NotifyBaseDataUpdate()" })
    }

    @Test
    fun abDataByUserTypeCacheAndId() {
        start()
        val norm = { JSONArray(bridge.GetABDataByIdBridge(728)).getJSONObject(0).getString("switch_norm") }
        // Traced: switch_norm for 728 starts at "1", turns to "0" for a premium user, and returns
        // to "1" with a facebook buy channel even though the user is still premium.
        assertEquals("1", norm())
        prefs(packageName).edit().putBoolean(PremiumChecker.KEY_PREMIUM, true).commit()
        assertEquals("0", norm())
        prefs(BuyChannelApi.PREFS).edit().putString("buyChannel", "facebook").commit()
        assertEquals("1", norm())
        assertEquals("[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"1\"}]", bridge.GetABDataByIdBridge(842))
        assertTrue("\"level\":10" in bridge.GetABDataByIdBridge(1407))
        // An unknown id gives an empty string, and a cached key_event_data904 value is returned
        // exactly as stored instead of the default.
        assertEquals("", bridge.GetABDataByIdBridge(5))
        prefs(packageName).edit().putString("key_event_data904", "[cached]").commit()
        assertEquals("[cached]", bridge.GetABDataByIdBridge(904))
    }

    @Test
    fun interstitialGates() {
        start()
        game { EnterGameBridge() }
        game { PlayAdsBridge(1, "home") }
        game { PlayAdsBridge(5, "home") }
        after(1)
        game { PlayAdsBridge(5, "home") }
        (ShadowDialog.getLatestDialog() as InterstitialDialog).dismiss()
        game { PlayAdsBridge(5, "home") }
        after(1)
        // Traced in order: level 1 gives 108:1000, level 5 before any fill gives 108:0, level 5
        // after the fill shows the ad and its close gives 108:1, and level 5 right after the close
        // gives 108:1000. Afterwards no requests may remain pending.
        assertEquals(listOf("108:1000", "108:0", "108:1", "108:1000").map { "Response($it)" }, responses())
        assertEquals(0, AdManager.pendingRequests)
    }

    @Test
    fun offlineVideoFails() {
        start()
        game { EnterGameBridge() }
        goOffline()
        game { WatchVideoBridge() }
        // Offline, WatchVideoBridge fails at once with 103:0, with no time advanced.
        assertEquals(listOf("Response(103:0)"), responses())
    }

    @Test
    fun videoClosedEarly() {
        start()
        game { EnterGameBridge() }
        after(1)
        game { WatchVideoBridge() }
        // Closing before any reward callback gives 103:2 within the two seconds that follow.
        AdEventListener().onAdClose()
        after(2)
        assertEquals(listOf("Response(103:2)"), responses())
    }

    @Test
    fun silentVideoTimesOutWithTheVirtualReward() {
        // The key follows AbTestManager's "abId.key" form, so getAbValue(772, "reward_virtual_id",
        // …) returns 7. The silent video times out with 103:0, while the reward of 7 is still
        // logged.
        prefs(AbTestManager.PREFS).edit().putInt("772.reward_virtual_id", 7).commit()
        start()
        game { EnterGameBridge() }
        videoPlaysSilently()
        after(1)
        game { WatchVideoBridge() }
        after(10)
        assertEquals(listOf("Response(103:0)"), responses())
        assertEquals(listOf("reward granted: 7"), logs(AdRewardProvider.TAG))
    }

    @Test
    fun comingBackFromAnAdSendsAnOwedResultOnce() {
        start()
        game { EnterGameBridge() }
        videoPlaysSilently()
        after(1)
        game { WatchVideoBridge() }
        // Each pause and resume runs onResume, and its sendRewardIfPending must answer only the
        // first time.
        app.pause().resume()
        app.pause().resume()
        assertEquals(listOf("Response(103:0)"), responses())
    }

    @Test
    fun loadingDialogShowsTheVideoOnceLoaded() {
        start()
        game { EnterGameBridge() }
        game { WatchVideoBridge() }
        // The dialog is visible while the video loads. It closes by itself once the video has
        // filled, and then the reward arrives.
        assertTrue(LoadingAdDialogFragment.isVisible)
        after(2)
        assertFalse(LoadingAdDialogFragment.isAdded)
        assertEquals(listOf("Response(103:1)"), responses())
    }

    @Test
    fun loadingDialogOutlivesRecreationAndReportsAFailedLoad() {
        start()
        game { EnterGameBridge() }
        game { WatchVideoBridge() }
        // recreate destroys and rebuilds the activity. The dialog object is restored through
        // UnityPlayerActivity's FragmentFactory, so it is still visible, and a failed dismissal
        // then yields 103:0.
        app.recreate()
        assertTrue(LoadingAdDialogFragment.isVisible)
        AdEventListener().onDialogDismissed(false)
        after(10)
        assertFalse(LoadingAdDialogFragment.isAdded)
        assertEquals(listOf("Response(103:0)"), responses())
    }

    @Test
    fun loadingDialogTimesOut() {
        start()
        game { EnterGameBridge() }
        after(1)
        // Ignoring onDialogDismissed keeps the dialog open, so only the timeout closes it within
        // ten seconds.
        videoReports(object : AdHandle.Listener by AdEventListener() {
            override fun onDialogDismissed(success: Boolean) {}
        })
        game { WatchVideoBridge() }
        after(10)
        assertFalse(LoadingAdDialogFragment.isAdded)
        assertEquals(listOf("Response(103:0)"), responses())
    }

    @Test
    fun loadingDialogClosesOnTheBackKey() {
        start()
        game { EnterGameBridge() }
        game { WatchVideoBridge() }
        // The back key closes the dialog, and the video counts as failed with 103:0.
        LoadingAdDialogFragment.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        after(2)
        assertFalse(LoadingAdDialogFragment.isAdded)
        assertEquals(listOf("Response(103:0)"), responses())
    }

    @Test
    fun loadRetriesStopAfterTen() {
        start()
        game { EnterGameBridge() }
        goOffline()
        // While offline, eleven retry callbacks must produce only nine responses.
        repeat(11) { AdEventListener().onLoadRetry() }
        assertEquals(9, responses().size)
    }

    @Test
    fun appOpenSkipsPremiumUsersAndRetriesBelowTen() {
        prefs(packageName).edit().putBoolean(PremiumChecker.KEY_PREMIUM, true).commit()
        start()
        game { EnterGameBridge() }
        after(1)
        assertFalse("NotifyOpenAdsShow()" in received())
        // First check: a premium user gets no app-open ad. Then, with the manager disabled, a
        // single loadAppOpenAd call must leave the retry count at 10.
        AppOpenManager.getInstance().enabled = false
        AdManager.loadAppOpenAd()
        assertEquals(10, AdManager.appOpenRetryCount)
    }

    @Test
    fun prefDelegateRoundTripsEachType() {
        // Each local delegated variable uses its own key. 1 shl 40 needs a real Long, and the list
        // holds a non-ASCII string to test that it survives storage.
        var long by PrefDelegate("long", 0L)
        var int by PrefDelegate("int", 0)
        var string by PrefDelegate("string", "")
        var float by PrefDelegate("float", 0f)
        var boolean by PrefDelegate("boolean", false)
        var list by PrefDelegate("list", arrayListOf<String>())
        long = 1L shl 40
        int = 7
        string = "x"
        float = 1.5f
        boolean = true
        list = arrayListOf("é", "b")
        // Reading the "int" key with a String default gives "default" rather than "7", so a stored
        // value of another type falls back to the default.
        val intAsString by PrefDelegate("int", "default")
        assertEquals(listOf(1L shl 40, 7, "x", 1.5f, true, listOf("é", "b"), "default"), listOf(long, int, string, float, boolean, list, intAsString))
    }

    @Test
    fun unregisteringAndClearingListeners() {
        start()
        // An empty or unknown name gives false. After clearAllObserver, even EnterGameBridge
        // reaches no listener, so nothing is sent to the game.
        assertFalse(bridge.unRegisterObserver(""))
        assertFalse(bridge.unRegisterObserver("nobody"))
        bridge.clearAllObserver()
        game { EnterGameBridge() }
        assertEquals(emptyList<String>(), received())
    }
}
