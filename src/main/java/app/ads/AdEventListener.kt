/*
 * Handles the rewarded-video callbacks from an AdHandle by reading and writing the state held in
 * the AdManager object: retryCount, the rewardPending and rewardSent flags, and the two timeout
 * runnables queued on AdManager.mainHandler. Results reach Unity only through
 * AdManager.sendAdResult, so the flags decide whether "103:1", "103:0" or "103:2" goes out.
 * rewardSent limits the reports for one show: onAdRewarded and onAdClose check it, and onAdShown
 * and onAdHidden set or clear it. The methods that use adHandle!! need AdManager.adHandle to be
 * set before the handle calls back.
 */
package app.ads

import android.content.Context
import android.net.ConnectivityManager
import adsdk.reward.AdHandle
import com.ralrevik.inc3d2022.ads.LoadingAdDialogFragment

/**
 * 激励视频广告事件监听器
 */
class AdEventListener : AdHandle.Listener {
    override fun onAdIdle() {
    }

    /**
     * The counter goes up before the check, so calls 1 to 9 act and later calls do nothing until
     * onDialogDismissed sets it back to 0. A handle that is not loaded while the network is up is
     * released, and Unity is not told. Every other call under the limit sends failure code 0.
     */
    override fun onLoadRetry() {// 未加载且网络可用时重试，最多 10 次
        AdManager.retryCount++
        if (AdManager.retryCount < 10) {
            if (!AdManager.adHandle!!.isLoaded) {
                var isConnected = false
                val activity = AdManager.activity
                if (activity != null) {
                    try {
                        // Any exception from the connectivity lookup leaves isConnected false, so
                        // the call goes on to the failure report.
                        isConnected =
                            (activity.getSystemService(Context.CONNECTIVITY_SERVICE)
                                    as ConnectivityManager).activeNetworkInfo?.isConnected == true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (isConnected) {
                    AdManager.destroyAdHandle()
                    return
                }
            }
            AdManager.sendAdResult(false, "0")
        }
    }

    /**
     * Cancels the pending reward timeout so grantRewardFromTimeout cannot run for this show. It
     * then sets rewardSent so onAdRewarded and onAdClose report nothing more, sends code 0 and
     * grants the A/B-configured virtual reward.
     */
    override fun onAdShown() {
        if (AdManager.adHandle!!.isLoaded) {
            AdManager.destroyAdHandle()
        }
        if (AdManager.rewardTimeoutRunnable != null) {
            AdManager.mainHandler.removeCallbacks(AdManager.rewardTimeoutRunnable!!)
        }
        AdManager.rewardPending = false
        AdManager.rewardSent = true
        AdManager.sendAdResult(false, "0")
        AdManager.grantVirtualReward()
    }

    /**
     * Clearing rewardSent means a later onAdClose posts code 2 through reportAdDismissed, unless
     * onAdRewarded or onAdShown sets the flag again first.
     */
    override fun onAdHidden() {
        AdManager.rewardSent = false
        if (AdManager.rewardTimeoutRunnable != null) {
            AdManager.mainHandler.removeCallbacks(AdManager.rewardTimeoutRunnable!!)
        }
        if (AdManager.loadTimeoutRunnable != null) {
            AdManager.mainHandler.removeCallbacks(AdManager.loadTimeoutRunnable!!)
        }
    }

    override fun onDialogDismissed(success: Boolean) {// 加载框仍在显示时，关闭加载框并展示广告
        // Reset on every call, even when the dialog is already gone and nothing else happens.
        AdManager.retryCount = 0
        if (LoadingAdDialogFragment.isAdded && LoadingAdDialogFragment.isVisible) {
            if (AdManager.loadTimeoutRunnable != null) {
                AdManager.mainHandler.removeCallbacks(AdManager.loadTimeoutRunnable!!)
            }
            LoadingAdDialogFragment.dismissAllowingStateLoss()
            // The flags are set only when the ad shows; a failed load or show sends failure code 0.
            // Unlike showAdOrLoadingDialog, no reward timeout is posted here.
            if (success && AdManager.adHandle!!.tryShow()) {
                AdManager.rewardPending = true
                AdManager.rewardSent = false
            } else {
                AdManager.sendAdResult(false, "0")
            }
        }
    }

    /**
     * rewardSent false posts code 2 to the main thread. rewardSent true with rewardPending true
     * sends code 2 at once. rewardSent true with rewardPending false sends nothing.
     */
    override fun onAdClose() {
        if (!AdManager.adHandle!!.isLoaded) AdManager.destroyAdHandle()
        if (!AdManager.rewardSent) {
            AdManager.mainHandler.post { reportAdDismissed() }
            AdManager.rewardSent = true
        } else if (AdManager.rewardPending) {
            AdManager.sendAdResult(false, "2")
            AdManager.rewardSent = true
        }
        AdManager.rewardPending = false
    }

    /**
     * rewardPending is cleared even when a result was already sent, so a later onAdClose takes
     * neither reporting branch.
     */
    override fun onAdRewarded() {
        AdManager.rewardPending = false
        if (!AdManager.rewardSent) {
            //获得激励回调
            AdManager.sendAdResult(true, "0")
            AdManager.rewardSent = true
        }
    }

    companion object {
        fun reportAdDismissed() {
            // 激励视频播放关闭回调
            AdManager.sendAdResult(false, "2")
        }
    }
}
