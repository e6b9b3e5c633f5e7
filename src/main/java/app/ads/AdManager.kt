/*
 * Keeps all the ad state shared with AdEventListener and the nested callbacks in one object, and
 * drives rewarded video, interstitial, banner and app-open ads for the Unity side. Results go to
 * Unity as text through UnityEventHandler: rewarded outcomes as "103:<code>" via sendAdResult, and
 * interstitial outcomes as "108:<code>" via reportPendingRequest. Timers run on mainHandler, and
 * the banner poll and reward timeout are stored as reusable Runnables so removeCallbacks can
 * cancel them. activity must be set first, because most load and show paths dereference it with
 * !!.
 */
package app.ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.appopen.AppOpenAd
import com.fungame.advertisingsdk.R
import com.fungame.advertisingsdk.adsdk.view.CombinationAdLayout
import com.ironsource.mediationsdk.IronSource
import com.ralrevik.inc3d2022.UnityPlayerActivity
import com.ralrevik.inc3d2022.ads.LoadingAdDialogFragment
import com.ralrevik.inc3d2022.unityevent.UnityEventHandler
import app.bridge.UnityBridge
import common.util.ActivityUtils
import adsdk.AdCallback
import adsdk.AdConfig
import adsdk.AdSettings
import adsdk.abtest.AbTestManager
import adsdk.repository.AdRepository
import adsdk.repository.provider.AdRewardProvider
import adsdk.repository.item.IronSourceAdItem
import adsdk.repository.item.MaxAdItem
import adsdk.banner.BannerAdView
import adsdk.interstitial.CloseClickListener
import adsdk.interstitial.InterstitialDialog
import adsdk.interstitial.InterstitialSlot
import adsdk.loader.AdLoadHelper
import adsdk.appopen.AppOpenManager
import adsdk.reward.AdHandle
import app.premium.PremiumChecker

/**
 * 统一的 Unity 侧广告管理器
 *
 * 负责广告的加载、展示与生命周期管理，并将结果回传给 Unity。
 *
 * 主要功能：
 * - 激励视频广告（已加载则展示，否则弹加载框）
 * - 普通插屏广告（按关卡与间隔控制）
 * - Banner 广告（轮询展示）
 * - App Open 开屏广告
 * - A/B 测试奖励 ID
 */
object AdManager {

    // ---------- 主线程 Handler ----------
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Used for connectivity and A/B lookups and as the host given to the loaders; paths using
     * activity!! throw while it is null.
     */
    var activity: AppCompatActivity? = null
    var adsEnabled: Boolean = false

    // ========================================================================
    // 激励视频
    // ========================================================================

    var adHandle: AdHandle? = null
    var rewardPending: Boolean = false        // 是否正在等待激励回调
    var retryCount: Int = 0                   // 重试次数
    var initialized: Boolean = false
    var rewardTimeoutRunnable: Runnable? = null // 激励广告超时定时
    var loadTimeoutRunnable: Runnable? = null   // 激励广告加载超时定时
    /**
     * Starts true, so before the first show sendRewardIfPending does nothing and onAdClose does
     * not post a close report.
     */
    var rewardSent: Boolean = true            // 激励回调是否已发送

    // ========================================================================
    // App Open 开屏广告
    // ========================================================================

    var appOpenShowing: Boolean = false       // 开屏是否正在展示
    /**
     * While true, AppOpenCallback.onAdShown returns right after resetting the retry count.
     */
    var appOpenBlocked: Boolean = false       // 开屏是否被阻止
    /**
     * Counts app-open failures since the last onAdShown; reloading stops once it reaches 10.
     */
    var appOpenRetryCount: Int = 0            // 开屏重试次数

    // ========================================================================
    // 普通插屏 / 间隔广告
    // ========================================================================

    var interstitialSlot: InterstitialSlot? = null
    /**
     * Compared in milliseconds, so 90 seconds means a gap of 90000 ms between interstitial shows.
     */
    var intervalSeconds: Long = 90L          // 间隔时间（秒）
    /**
     * 0 lets the first interval check pass, since the current time is far larger than any
     * interval.
     */
    var lastShowTime: Long = 0               // 上次展示时间
    var minLevel: Int = 0                     // 最小关卡数
    /**
     * Set by InterstitialCallback.onAdShown and cleared by its onAdFailed and onAdClosed; while
     * false, showInterstitialForEntrance loads instead of showing.
     */
    var interstitialLoaded: Boolean = false   // 插屏是否已加载
    var interstitialRetryCount: Int = 0       // 插屏重试次数
    var interstitialAllowed: Boolean = true   // 插屏配置开关
    /**
     * Raised once per showInterstitialForEntrance call and lowered once per reportPendingRequest,
     * never below 0.
     */
    var pendingRequests: Int = 0              // 待处理请求数

    // ========================================================================
    // Banner 广告
    // ========================================================================

    var bannerView: BannerAdView? = null
    var bannerRefreshSeconds: Int = 45     // 刷新间隔（秒）
    var maxRetries: Int = 0
    /**
     * True once the callback has been set on bannerView; the banner's onAdFailed clears it so the
     * next poll sets the callback again.
     */
    var bannerLoaded: Boolean = false         // Banner 是否已请求加载

    // ========================================================================
    // 广告回调
    // ========================================================================

    /** Banner 广告回调 */
    var adViewCallback: AdCallback? = null

    // ========================================================================
    // 定时任务
    // ========================================================================

    var showAdRunnable: Runnable? = null

    // ========================================================================
    // 初始化
    // ========================================================================

    /**
     * 配置 Banner 广告参数，开启时开始轮询展示 Banner。
     */
    fun applyAdConfig(config: AdConfig) {
        bannerRefreshSeconds = config.refreshSeconds
        maxRetries = config.level
        if (config.enabled) {
            // Created once and reused, so removeCallbacks matches every posted instance.
            if (showAdRunnable == null) showAdRunnable = Runnable { showBannerAd() }
            // Removing the runnable first keeps at most one queued run when config is applied
            // again.
            mainHandler.removeCallbacks(showAdRunnable!!)
            mainHandler.post(showAdRunnable!!)
        }
    }

    /**
     * 预加载 App Open 开屏广告。
     */
    fun preloadAppOpenAdWithConfig(config: AdConfig) {
        // When the manager is disabled, a fresh AppOpenCallback gets onAdFailed, which may retry
        // through loadAppOpenAd. When loading is true, the manager gets the activity and callback
        // and loads itself only if the repository has no ad for its unit; the repository load is
        // then requested. When the manager is enabled but loading is false, nothing happens.
        val appOpenManager = AppOpenManager.getInstance()
        val cb = AppOpenCallback()
        val act = activity!!
        if (!appOpenManager.enabled) {
            cb.onAdFailed()
        } else if (appOpenManager.loading) {
            appOpenManager.activity = act
            appOpenManager.callback = cb
            if (AdRepository.getInstance().findAd(appOpenManager.adUnitId) == null) {
                appOpenManager.load()
            }
            AdRepository.getInstance().load(appOpenManager.adUnitId)
        }
    }

    /**
     * 配置普通插屏广告的最小关卡数与间隔时间，然后加载插屏广告。
     */
    fun applyInterstitialConfig(config: AdConfig) {
        intervalSeconds = config.intervalSeconds
        interstitialAllowed = config.enabled
        // Levels below this value are refused with code 1000 in showInterstitialForEntrance.
        minLevel = config.level

        // Loading starts right away; loadInterstitialAd returns at once when no slot exists.
        loadInterstitialAd()
    }

    // ========================================================================
    // A/B 测试奖励
    // ========================================================================

    /**
     * 从 A/B 测试配置读取 reward_virtual_id，解析为奖励 ID 后交给奖励提供方发放。
     */
    fun grantVirtualReward() {
        // The A/B value defaults to 0, so with nothing configured the provider receives reward ID
        // 0; the cast to AdRewardProvider throws if the repository holds another provider type.
        val rewardVirtualId = AbTestManager.getInstance(activity)
            .getAbValue(772, "reward_virtual_id", 0)
        val rewardId = rewardVirtualId.toInt()
        (AdRepository.getInstance().provider as AdRewardProvider).grantReward(rewardId)
    }

    // ========================================================================
    // Banner 广告
    // ========================================================================

    /**
     * 显示 Banner 广告。尚未请求加载时先加载。
     */
    fun showBannerAd() {
        // Returns without requeuing, so polling stops until applyAdConfig posts showAdRunnable
        // again.
        if (bannerView == null) {
            return
        }
        if (adViewCallback == null) {
            // Built once and reused. Its failure and close handlers requeue showAdRunnable after
            // 5000 ms, so showAdRunnable must already be set.
            adViewCallback = object : AdCallback() {
                override fun onAdShown() {
                    // 将 Banner 附加到 Unity 视图底部居中
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bannerView!!.attach(UnityPlayerActivity.instance!!.mUnityPlayer, params)
                    if (AdSettings.bannerEnabled) {
                        // 按 Unity 侧设置同步 Banner 可见性
                        val vis = if (UnityBridge.bannerVisible) View.VISIBLE else View.GONE
                        val banner = BannerAdView.getInstance()
                        banner.visibility = vis
                        // The container's visibility changes only when the banner has a parent
                        // view.
                        if (banner.parentView != null) banner.container?.visibility = vis
                    }
                }

                override fun onAdFailed() {
                    // Clearing the flag makes the retried poll set the callback again instead of
                    // calling show.
                    bannerLoaded = false
                    mainHandler.postDelayed(showAdRunnable!!, 5000L)
                }

                override fun onAdClosed() {
                    mainHandler.postDelayed(showAdRunnable!!, 5000L)
                }
            }
        }
        if (!ActivityUtils.isAlive(activity!!)) {
            mainHandler.postDelayed(showAdRunnable!!, 5000L)
            return
        }
        // A loaded banner is shown only while the activity window has focus; otherwise the poll
        // tries again after 5000 ms.
        if (bannerLoaded && activity!!.hasWindowFocus()) {
            bannerView!!.show()
        } else if (bannerLoaded) {
            mainHandler.postDelayed(showAdRunnable!!, 5000L)
        } else {
            // This branch queues no new poll; later runs come from the callback's failure or close
            // handler, or from applyAdConfig.
            bannerView!!.setCallback(adViewCallback!!)
            bannerLoaded = true
        }
    }

    // ========================================================================
    // 激励视频
    // ========================================================================

    /**
     * 如果激励广告可用则展示，否则在网络可用时重新加载并显示加载对话框。
     */
    fun showAdOrLoadingDialog() {
        if (adHandle == null) {
            sendAdResult(false, "0")
            return
        }
        // Any queued load timeout is cancelled before either branch runs.
        if (loadTimeoutRunnable != null) {
            mainHandler.removeCallbacks(loadTimeoutRunnable!!)
        }
        // Not loaded: offline sends failure 0, while online releases the handle and opens the
        // loading dialog.
        if (!adHandle!!.isLoaded) {
            var isConnected = false
            val act = activity
            if (act != null) {
                try {
                    val cm = act.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isConnected = cm.activeNetworkInfo?.isConnected == true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!isConnected) {
                // 网络不可用回调
                sendAdResult(false, "0")
                return
            }
            destroyAdHandle()
            try {
                // The dialog opens only when it is neither added nor visible. When showing it
                // throws, Unity gets failure code 0.
                if (!LoadingAdDialogFragment.isAdded && !LoadingAdDialogFragment.isVisible) {
                    LoadingAdDialogFragment.show(activity!!.supportFragmentManager, "LoadingAdDialogFragment")
                }
            } catch (e: Exception) {
                // 加载框无法显示时回传失败
                sendAdResult(false, "0")
            }
        } else {
            // A successful show opens the reward window: the flags mark a pending, unsent result
            // and grantRewardFromTimeout is queued for 10000 ms later, which
            // AdEventListener.onAdShown or onAdHidden cancel.
            if (adHandle!!.tryShow()) {
                rewardPending = true
                rewardSent = false
                // The same instance is reused so removeCallbacks in AdEventListener matches the
                // queued run.
                if (rewardTimeoutRunnable == null) {
                    rewardTimeoutRunnable = Runnable { grantRewardFromTimeout() }
                }
                mainHandler.postDelayed(rewardTimeoutRunnable!!, 10000L)
            } else {
                // A refused show sends failure 0 before the handle is released.
                sendAdResult(false, "0")
                destroyAdHandle()
            }
        }
    }

    /**
     * 由超时定时器调用——展示后超时内未收到回调时，回传结果并授予虚拟货币奖励。
     */
    fun grantRewardFromTimeout() {
        // Sends failure code 0 rather than success, then marks the result sent so later
        // onAdRewarded and onAdClose report nothing more. It grants the same A/B reward as
        // grantVirtualReward.
        sendAdResult(false, "0")
        rewardSent = true
        rewardPending = false
        val rewardVirtualId = AbTestManager.getInstance(activity)
            .getAbValue(772, "reward_virtual_id", 0)
        val rewardId = rewardVirtualId.toInt()
        (AdRepository.getInstance().provider as AdRewardProvider).grantReward(rewardId)
    }

    /**
     * 销毁激励广告句柄（释放资源）。
     */
    fun destroyAdHandle() {
        // Does nothing when adHandle is null, and adHandle keeps its reference afterwards.
        adHandle?.release()
    }

    /**
     * 发送激励广告播放结果回调。
     */
    fun sendAdResult(success: Boolean, message: String) {
        // Success always sends "103:1" whatever message holds; failure sends the message as given,
        // e.g. sendAdResult(false, "2") sends "103:2".
        UnityEventHandler.getInstance().sendResponseToUnity("103:" + (if (success) 1 else message))
    }

    // ========================================================================
    // 普通插屏 / 间隔广告
    // ========================================================================

    /**
     * 如果已加载并且关卡与间隔条件满足，则展示插屏广告。
     * 展示失败时重新加载广告。
     *
     * @param level     当前关卡
     * @param entrance  请求入口
     */
    fun showInterstitialForEntrance(level: Int, entrance: String) {
        // Every call adds one pending request. Each refusal below reports one at once, while a
        // path that shows or falls through reports nothing here.
        pendingRequests++

        // 检查关卡门槛
        if (level < minLevel) {
            // e.g. level 2 with minLevel 3 sends "108:1000".
            reportPendingRequest(false, 1000)
            return
        }

        // 尚未创建插屏
        if (interstitialSlot == null) {
            if (pendingRequests > 0) {
                reportPendingRequest(false, 0)
            }
            return
        }

        // 检查间隔
        val now = System.currentTimeMillis()
        // e.g. intervalSeconds 90 and a show 60000 ms ago give 60000 < 90000, so the call reports
        // 1000 and returns.
        if (now - lastShowTime < intervalSeconds * 1000) {
            reportPendingRequest(false, 1000)
            return
        }

        // 插屏尚未加载
        if (!interstitialLoaded) {
            loadInterstitialAd()
            if (pendingRequests > 0) {
                reportPendingRequest(false, 0)
            }
            return
        }

        // 尝试展示预加载的广告
        val slot = interstitialSlot!!
        // Set before the slot is checked, so it changes even when this call then fails.
        AdRepository.getInstance().currentAdSlotId = slot.adSlotId
        if (!slot.enabled || (slot.dialog?.isShowing == true)) {
            loadInterstitialAd()
            if (pendingRequests > 0) reportPendingRequest(false, 0)
            return
        }
        val item = AdRepository.getInstance().getAd(slot.adSlotId)
        if (item == null) {
            loadInterstitialAd()
            if (pendingRequests > 0) reportPendingRequest(false, 0)
            return
        }
        val adType = item.type
        // Type 102 shows through slot.maxInterstitial when that is ready. Otherwise the item's
        // MaxAdItem ID is loaded into the slot, the item is consumed, marked shown and released,
        // and failure 0 is reported.
        if (adType == 102) {
            val maxInterstitial = slot.maxInterstitial
            if (maxInterstitial != null && maxInterstitial.isReady) {
                maxInterstitial.showAd()
            } else {
                // 未准备好 → 重新加载
                val maxAdUnitId = (item.payload() as MaxAdItem).adId
                slot.loadWithId(maxAdUnitId)
                item.consume()
                AdRepository.getInstance().markShown(slot.adSlotId)
                item.release()
                loadInterstitialAd()
                if (pendingRequests > 0) reportPendingRequest(false, 0)
                return
            }
        } else if (adType == 150) {
            // Type 150 uses the IronSource static interstitial API, with the same fallback as
            // above using the IronSourceAdItem ID.
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial()
            } else {
                // 未准备好 → 重新加载
                val ironSourceAdUnitId = (item.payload() as IronSourceAdItem).adId
                slot.loadWithId(ironSourceAdUnitId)
                item.consume()
                AdRepository.getInstance().markShown(slot.adSlotId)
                item.release()
                loadInterstitialAd()
                if (pendingRequests > 0) reportPendingRequest(false, 0)
                return
            }
        } else if (!item.isCustom) {
            val act = slot.activity
            if (act != null && !act.isFinishing) {
                val dialog = InterstitialDialog(act)
                slot.dialog = dialog
                val styleLayoutId = R.layout.adsdk_scene_ad_layout_style_one
                dialog.adItem = item
                val view = LayoutInflater.from(dialog.context)
                    .inflate(styleLayoutId, dialog.container, false) as CombinationAdLayout
                dialog.layout = view
                val targetId = if (dialog.adItem.type == 17) {
                    R.id.right_enter
                } else {
                    R.id.right_enter
                }
                view.bindAd(dialog.adItem, null, dialog.container, targetId)
                val closeBtn = dialog.layout.findViewById<View>(R.id.ad_close)
                // The close view may be absent from the layout; when present it gets a
                // CloseClickListener bound to the dialog.
                closeBtn?.setOnClickListener(CloseClickListener(dialog))
                dialog.setOnDismissListener(dialog)
                dialog.showAd()
                item.markDisplayed()
            } else {
                loadInterstitialAd()
                if (pendingRequests > 0) reportPendingRequest(false, 0)
                return
            }
        }
        // Reached by every path that did not return, so the interval counts from this attempt.
        lastShowTime = System.currentTimeMillis()
    }

    /**
     * 插屏广告未就绪时请求加载。
     */
    fun loadInterstitialAd() {
        val slot = interstitialSlot ?: return
        // allowShow stays true, and nothing is loaded, when the slot is disabled or its dialog is
        // showing. It also stays true when a type 102 item's interstitial is ready, when
        // IronSource is ready for a type 150 item, or when the item is custom of another type.
        var allowShow = true
        if (slot.enabled) {
            val dialog = slot.dialog
            if (dialog == null || !dialog.isShowing) {
                val item = AdRepository.getInstance().getAd(slot.adSlotId)
                if (item != null) {
                    val adType = item.type
                    if (adType == 102) {
                        val maxInterstitial = slot.maxInterstitial
                        if (maxInterstitial == null || !maxInterstitial.isReady) {
                            allowShow = false
                        }
                    } else if (adType == 150) {
                        allowShow = IronSource.isInterstitialReady()
                    } else if (!item.isCustom) {
                        allowShow = false
                    }
                } else {
                    allowShow = false
                }
            }
        }
        if (allowShow) return

        val interstitialCb = InterstitialCallback()
        val act = activity!!
        if (!slot.enabled) {
            interstitialCb.onAdFailed()
        } else if (slot.loadable) {
            slot.activity = act
            slot.callback = interstitialCb
            if (AdRepository.getInstance().findAd(slot.adSlotId) == null) {
                slot.loadAd()
            }
            AdRepository.getInstance().load(slot.adSlotId)
        }
    }

    // ========================================================================
    // App Open 开屏广告
    // ========================================================================

    /**
     * 加载开屏广告，失败时由 [AppOpenCallback] 重试。
     */
    fun loadAppOpenAd() {
        // Each call creates a new AppOpenCallback. With the manager disabled, that callback's
        // onAdFailed calls back here until appOpenRetryCount reaches 10.
        val appOpenManager = AppOpenManager.getInstance()
        val cb = AppOpenCallback()
        val act = activity!!
        if (!appOpenManager.enabled) {
            cb.onAdFailed()
        } else if (appOpenManager.loading) {
            appOpenManager.activity = act
            appOpenManager.callback = cb
            if (AdRepository.getInstance().findAd(appOpenManager.adUnitId) == null) {
                appOpenManager.load()
            }
            AdRepository.getInstance().load(appOpenManager.adUnitId)
        }
    }

    // ========================================================================
    // 内部回调
    // ========================================================================

    /**
     * 插屏广告回调。
     * 在加载/失败/关闭时更新状态标志，并回报挂起的请求。
     */
    class InterstitialCallback : AdCallback() {
        /**
         * Treated as the load signal: the slot counts as loaded, the retries reset, and one
         * pending request gets "108:0".
         */
        override fun onAdShown() {
            interstitialLoaded = true
            interstitialRetryCount = 0
            if (pendingRequests > 0) {
                reportPendingRequest(false, 0)
            }
        }

        /**
         * e.g. starting from 0, the tenth failure in a row leaves the count at 10 and stops
         * reloading; only onAdShown resets it.
         */
        override fun onAdFailed() {
            if (pendingRequests > 0) {
                reportPendingRequest(false, 0)
            }
            interstitialLoaded = false
            interstitialRetryCount++
            if (interstitialRetryCount < 10 && ActivityUtils.isAlive(activity)) {
                loadInterstitialAd()
            }
        }

        override fun onAdRewarded() {
            if (pendingRequests > 0) {
                reportPendingRequest(true, 0)
            }
        }

        /**
         * The reload starts before the report, and the report sends "108:1".
         */
        override fun onAdClosed() {
            interstitialLoaded = false
            loadInterstitialAd()
            if (pendingRequests > 0) {
                reportPendingRequest(true, 0)
            }
        }
    }

    /**
     * App Open 开屏广告回调。
     */
    class AppOpenCallback : AdCallback() {
        override fun onAdShown() {
            // A loaded ad resets the retries. Blocked or premium sessions skip everything else,
            // including the showing flag and the Unity notification.
            appOpenRetryCount = 0
            if (appOpenBlocked) return
            if (PremiumChecker.instance.isPremium()) return
            // Set before any show is tried, and it stays set even when no branch below shows
            // anything.
            appOpenShowing = true
            // 通知 Unity 开屏展示
            UnityEventHandler.getInstance().notifyOpenAdsShow()
            // 按广告类型展示开屏广告
            val appOpenManager = AppOpenManager.getInstance()
            if (appOpenManager.enabled) {
                val item = AdRepository.getInstance().getAd(appOpenManager.adUnitId)
                if (item != null) {
                    // Type 41 carries an AppOpenAd shown on the manager's activity. Type 185 goes
                    // through AdLoadHelper only when secondaryReady is set, and useSecondary picks
                    // whether isReady is asked about helper.slotId or with no argument.
                    if (item.type == 41) {
                        val appOpenAd = item.payload() as AppOpenAd
                        appOpenAd.show(appOpenManager.activity)
                    } else if (item.type == 185) {
                        if (appOpenManager.secondaryReady) {
                            if (appOpenManager.useSecondary) {
                                val helper = AdLoadHelper.Holder.instance
                                val act = appOpenManager.activity
                                if (helper.provider.isReady(helper.slotId)) {
                                    helper.show(act, 1)
                                }
                            } else {
                                val helper = AdLoadHelper.Holder.instance
                                val act = appOpenManager.activity
                                if (helper.provider.isReady()) {
                                    helper.show(act, 1)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onAdFailed() {
            // Reloads continue while the count since the last loaded ad stays below 10 and the
            // activity is alive.
            appOpenRetryCount++
            if (appOpenRetryCount < 10 && ActivityUtils.isAlive(activity)) {
                loadAppOpenAd()
            }
        }

        override fun onAdClosed() {
            appOpenShowing = false
        }
    }

    // ========================================================================
    // 工具方法
    // ========================================================================

    /**
     * 回报一个挂起的插屏请求结果。
     *
     * @param rewarded 为 true 时回报 1
     * @param state    否则回报的状态码
     */
    fun reportPendingRequest(rewarded: Boolean, state: Int) {
        // e.g. rewarded true sends "108:1", and rewarded false with state 1000 sends "108:1000".
        // The message goes out even when no request is pending, because only the decrement is
        // guarded.
        val code = if (rewarded) 1 else state
        UnityEventHandler.getInstance().sendResponseToUnity("108:$code")
        if (pendingRequests > 0) pendingRequests--
    }

    // 等待激励回调且尚未回传时，补发一次失败结果
    fun sendRewardIfPending() {
        // Only a show started by tryShow that has not yet had onAdShown, onAdRewarded, onAdClose
        // or the timeout matches here, and it is reported as failure 0.
        if (rewardPending && !rewardSent) {
            sendAdResult(false, "0")
            rewardSent = true
            rewardPending = false
        }
    }
}
