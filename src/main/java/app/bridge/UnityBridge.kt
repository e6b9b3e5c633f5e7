package app.bridge

import adsdk.core.AdSdk
import adsdk.core.banner.BannerAdManager
import app.ads.AdManager
import app.premium.PremiumChecker
import app.stats.StatsReporter
import com.cs.bd.buychannel.BuyChannelApi
import com.ralrevik.inc3d2022.GameApplication
import com.ralrevik.inc3d2022.unityevent.UnityEventHandler

class UnityBridge : BridgeListener {
    companion object {
        // Set to *true* once the game is started.
        var isGameStarted : Boolean = false

        // Time the gift card check is measured from.
        private var lastShowTime : Long = 0

        // Last banner visibility requested by the game.
        var bannerVisible : Boolean = false
    }

    // Called when the game is entered.
    override fun EnterGameBridge() {
        // Mark the game as started.
        isGameStarted = true
        // These two settings are applied before the pending messages are sent.
        UnityEventHandler.getInstance().openUnityLog(false)
        UnityEventHandler.getInstance().setUseNetTime(true)
        UnityEventHandler.getInstance().sendAllPendingMessage()

        // Pass the buy channel to the ad SDK.
        val buyChannel = BuyChannelApi.getBuyChannelBean(GameApplication.getInstance())
        AdSdk.setBuyChannel(buyChannel.channel, buyChannel.campaign)
    }

    // Called when the main scene is entered.
    override fun EnterMainSceneBridge() {
        val buyChannel = BuyChannelApi.getBuyChannelBean(GameApplication.getInstance())
        // Only the two buy user types report "open". Any other value reports "close".
        val state : String = if (buyChannel.userType.equals("userbuy") || buyChannel.userType.equals("apkbuy")) {
            "open"
        } else {
            "close"
        }
        // This uses integer division, so it is true only after at least 1000 ms since
        // lastShowTime. For example, 999 ms gives 0.
        if ((System.currentTimeMillis() - lastShowTime) / 1000 > 0) {
            // The statistic is sent at most once while the counter stays 0. The counter goes up
            // right away, even though the upload itself is posted to run later.
            if (PremiumChecker.giftCardOpenCount == 0) {
                val reporter = StatsReporter.instance
                reporter.reportStatistic("giftcard_open", "", state, "", "")
                ++PremiumChecker.giftCardOpenCount
            }
        }
    }

    // Called when loading has finished.
    override fun FinishLoadingBridge() {
        AdManager.appOpenBlocked = true
        AdManager.appOpenShowing = false
    }

    // Called when the game requests that ads should be loaded.
    override fun LoadAdsBridge() {
        AdManager.loadInterstitialAd()
    }

    // Called when the game requests for ads to be played.
    override fun PlayAdsBridge(type: Int, entrance: String) {
        AdManager.showInterstitialForEntrance(type, entrance)
    }

    // Called to show or hide the banner.
    override fun SetBannerActiveBridge(visible: Boolean) {
        // Banner visibility is only applied for AdMob. Otherwise just bannerVisible is recorded.
        val isAdmob = AdSdk.isAdmob
        bannerVisible = visible

        // Apply the visibility to the banner container once a banner exists.
        if (isAdmob) {
            val banner = BannerAdManager.getInstance()
            val visibility = if (bannerVisible) {
                android.view.View.VISIBLE
            } else {
                android.view.View.GONE
            }
            // The visibility is stored on the manager even when no banner exists yet. The
            // container is only changed once bannerAd is set.
            banner.bannerVisibility = visibility
            if (banner.bannerAd != null) {
                banner.bannerContainer?.visibility = visibility
            }
        }
    }

    // Called when the user will watch a video.
    override fun WatchVideoBridge() {
        AdManager.showAdOrLoadingDialog()
    }

    // Called when the game is quitting.
    override fun QuitGameBridge() {
    }
}
