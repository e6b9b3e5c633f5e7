/*
 * Each test launches the app through AppHarness, drives it with bridge calls as the game would,
 * and checks what the game, the logs, the SDK objects or the views show afterwards. The timings
 * rest on the one-second ad fill: after(1) lets a load finish before a show is requested. The
 * harness resets shared state after every test, so the tests can run in any order.
 */
package com.ralrevik.inc3d2022

import adsdk.banner.BannerAdView
import adsdk.core.AdSdk
import adsdk.interstitial.InterstitialDialog
import adsdk.repository.AdRepository
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdManager
import app.stats.Statistics
import app.stats.StatsThread
import com.appsflyer.AppsFlyerLib
import com.cs.bd.buychannel.BuyChannelApi
import com.spin.ok.gp.OkSpin
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import sdk.statistics.SdkManager

// One test a job.
class JobsTest : AppHarness() {
    @Test
    fun startShowsTheUnityView() {
        start()
        assertTrue(RuntimeEnvironment.getApplication() is GameApplication)
        assertSame(activity, UnityPlayerActivity.instance)
        assertSame(activity.mUnityPlayer, activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
    }

    @Test
    fun enterGameSendsTheSettingsAndHandsOnTheBuyChannel() {
        // Buy-channel values are stored before launch; entering the game must pass channel and
        // campaign on to AdSdk.
        prefs(BuyChannelApi.PREFS).edit().putString("channel", "fb").putString("campaign", "spring").commit()
        start()
        game { EnterGameBridge() }
        assertEquals(listOf("UnityLog(0)", "SetUseNetWorkTime(1)"), received())
        assertEquals("fb" to "spring", AdSdk.channel to AdSdk.campaign)
    }

    @Test
    fun messagesWaitForTheGame() {
        start()
        bridge.notifyBaseDataUpdate()
        bridge.sendResponseToUnity("108:0")
        // Before EnterGameBridge nothing is delivered, because both messages are held back.
        assertEquals(emptyList<String>(), received())
        game { EnterGameBridge() }
        assertTrue(received().containsAll(listOf("NotifyBaseDataUpdate()", "Response(108:0)")))
        // Once the game has entered, a message goes out immediately with no idle needed, so it is
        // the last one received.
        bridge.notifyOpenAdsShow()
        assertEquals("NotifyOpenAdsShow()", received().last())
    }

    @Test
    fun mainSceneUploadsOneGiftCardStatistic() {
        // With userType set to userbuy, entering the main scene twice must upload exactly one gift
        // card line.
        prefs(BuyChannelApi.PREFS).edit().putString("userType", "userbuy").commit()
        start()
        game {
            EnterMainSceneBridge()
            EnterMainSceneBridge()
        }
        // Statistics are written on StatsThread's own looper, which has to be idled separately
        // from the main one.
        shadowOf(StatsThread.handler!!.looper).idle()
        assertEquals(listOf("103 103 103||||giftcard_open||1||open||||||||||||"), logs(SdkManager.TAG))
    }

    @Test
    fun upload103ReachesTheStatistics() {
        start()
        game { Upload103Bridge("click", "12", "home", "tab1", "none") }
        shadowOf(StatsThread.handler!!.looper).idle()
        // Split on "||", the line shows where each argument lands: "12" is field 1, "click" field
        // 2, a fixed "1" field 3, "home" and "tab1" fields 4 and 5, and "none" field 9.
        assertEquals(listOf("103 103 103||12||click||1||home||tab1||||||||none||"), logs(SdkManager.TAG))
    }

    @Test
    fun analyticsEventReachesAppsFlyerAndFirebase() {
        start()
        // AppsFlyer writes the event to the log only when debug logging is on, and that log line
        // is what the assertion looks for.
        AppsFlyerLib.getInstance().setDebugLog(true)
        bridge.UploadAfEvent("level_up")
        assertTrue(ShadowLog.getLogs().any { it.tag.startsWith("AppsFlyer") && "LogEvent" in it.msg })
        // Firebase answers from its own thread; it can't collect without Google Play services.
        repeat(100) { if (logs("FA").isEmpty()) Thread.sleep(50) }
        assertTrue(logs("FA").isNotEmpty())
    }

    @Test
    fun finishedLoadingBlocksAppOpenAds() {
        start()
        game {
            EnterGameBridge()
            FinishLoadingBridge()
        }
        // Two seconds is past the one-second fill, which is when appOpenAdShowsOnceLoaded sees the
        // ad. So the missing notice here comes from FinishLoadingBridge.
        after(2)
        assertFalse("NotifyOpenAdsShow()" in received())
    }

    @Test
    fun loadAdsFillsTheInterstitialSlot() {
        start()
        after(1)
        val slot = AdManager.interstitialSlot!!.adSlotId
        // The slot is marked shown before LoadAdsBridge, so the assertion checks an ad from the
        // load that call starts.
        AdRepository.getInstance().markShown(slot)
        game { LoadAdsBridge() }
        after(1)
        assertNotNull(AdRepository.getInstance().getAd(slot))
    }

    @Test
    fun playAdsShowsTheInterstitialUntilClosed() {
        start()
        game { EnterGameBridge() }
        after(1)
        game { PlayAdsBridge(5, "home") }
        // No response is due while the interstitial is on screen. Only the click on the close view
        // yields 108:1, and after(0) runs the delivery that was posted.
        val dialog = ShadowDialog.getLatestDialog() as InterstitialDialog
        assertTrue(dialog.isShowing)
        assertEquals(emptyList<String>(), responses())
        dialog.findViewById<View>(com.fungame.advertisingsdk.R.id.ad_close)!!.performClick()
        after(0)
        assertEquals(listOf("Response(108:1)"), responses())
    }

    @Test
    fun bannerSitsAtTheBottomAndFollowsTheGame() {
        start()
        // One second lets the banner load, after which it sits on the Unity view at the bottom,
        // hidden until the game asks for it.
        after(1)
        val banner = BannerAdView.getInstance().container!!
        assertSame(activity.mUnityPlayer, banner.parent)
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(View.GONE, banner.visibility)
        game { SetBannerActiveBridge(true) }
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun watchedVideoRewardsTheGame() {
        start()
        game { EnterGameBridge() }
        // The first after(1) lets the video fill before WatchVideoBridge; the second covers its
        // playing time.
        after(1)
        game { WatchVideoBridge() }
        after(1)
        assertEquals(listOf("Response(103:1)"), responses())
    }

    @Test
    fun appOpenAdShowsOnceLoaded() {
        start()
        game { EnterGameBridge() }
        // One second lets the app-open ad preloaded at launch fill, after which it shows in a
        // dialog and the game is notified.
        after(1)
        assertTrue("NotifyOpenAdsShow()" in received())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun abData() {
        start()
        assertEquals(
            "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"cash_open\":3,\"cash_interval\":5,\"daily_limit\":1000}]",
            bridge.GetABDataByIdBridge(904)
        )
    }

    @Test
    fun deviceInfo() {
        start()
        val info = JSONObject(bridge.GetDevicesInfoBridge())
        // Ten keys in all. Under Robolectric the version is the manifest's 1.0.0, the user type
        // with no buy-channel preferences is organic, and the default active network is connected
        // but not Wi-Fi. So getNetType gives mobile.
        assertEquals(10, info.length())
        assertEquals("1.0.0", info.getString("app_version_number"))
        assertEquals(Build.MODEL, info.getString("phone_model"))
        assertEquals("organic", info.getString("user_type"))
        assertEquals("mobile", info.getString("net_type"))
    }

    @Test
    fun googleAdIdStays() {
        start()
        val id = bridge.GetGoogleAdIDBridge()
        // GoogleAdIdUtils returns "" on any failure, which this check rules out; the second call
        // must give the same id.
        assertTrue(id.isNotEmpty())
        assertEquals(id, bridge.GetGoogleAdIDBridge())
    }

    @Test
    fun versionCodeFromTheManifest() {
        start()
        assertEquals(1, bridge.GetVersionCodeBridge())
    }

    @Test
    fun okSpinInteractiveOpens() {
        start()
        bridge.OpenOKSpinInteractive()
        assertEquals(listOf("interactive opened: interactive"), logs(OkSpin.TAG))
    }

    @Test
    fun callsReachRegisteredListenersOnly() {
        start()
        val calls = probe()
        game { LoadAdsBridge() }
        // unRegisterObserver returns true for a known name. The second LoadAdsBridge must no
        // longer reach the probe, so the list holds one name.
        assertTrue(bridge.unRegisterObserver("probe"))
        game { LoadAdsBridge() }
        assertEquals(listOf("LoadAdsBridge"), calls)
    }

    @Test
    fun quitGameIsDispatched() {
        start()
        val calls = probe()
        game { QuitGameBridge() }
        assertEquals(listOf("QuitGameBridge"), calls)
        // The quit call reaches listeners but sends nothing to the game.
        assertEquals(emptyList<String>(), received())
    }

    @Test
    fun singletonsAreBuiltOnce() {
        // Runs without start(). Repeated get() calls must give one object, and the creator must be
        // null once it has been used.
        assertSame(Statistics.get(), Statistics.get())
        assertNull(Statistics.creator)
    }
}
