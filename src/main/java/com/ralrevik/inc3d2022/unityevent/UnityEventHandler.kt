/*
 * Bridges the Unity game and the Android side. Game events arriving through the BridgeCallbacks
 * methods are re-posted to the main looper and passed to every registered BridgeListener, while
 * the query methods return device, version, ad-id and per-test config data directly. Outgoing
 * messages go to the Unity object "PlatformToUnity". Until UnityBridge.isGameStarted is true they
 * are held in messageMap, and sendAllPendingMessage flushes them once the game has started.
 * Listeners are kept by name in a lazily created map, and the single instance comes from
 * getInstance.
 */
package com.ralrevik.inc3d2022.unityevent

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.base.common.utils.DeviceInfoUtils
import app.premium.PremiumChecker
import app.bridge.BridgeCallbacks
import app.bridge.BridgeListener
import app.bridge.UnityBridge
import app.prefs.PrefDelegate
import app.spin.SpinConfig
import app.stats.StatsReporter
import app.sdk.utils.GoogleAdIdUtils
import com.appsflyer.AppsFlyerLib
import com.cs.bd.buychannel.BuyChannelApi
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrevik.inc3d2022.GameApplication
import com.spin.ok.gp.OkSpin
import com.unity3d.player.UnityPlayer
import org.json.JSONException
import org.json.JSONObject

/**
 * 用于处理Unity传递的事件
 */
class UnityEventHandler private constructor() : BridgeCallbacks
{
    // This handler is bound to the main looper, so listener callbacks and statistic reports run on
    // the UI thread whatever thread calls in.
    private val mHandler = Handler(Looper.getMainLooper())
    // The map stays null until the first registration, so every reader checks for null first. It
    // holds one listener per name.
    private var mObservers: HashMap<String?, BridgeListener>? = null
    //上下文对象
    private var mContext: Context = GameApplication.getAppContext()

    //保存将要发送
    private val messageMap = HashMap<String, String>()

    companion object {
        const val TAG = "UnityEventHandler"
        @Volatile
        @JvmField
        var instance: UnityEventHandler? = null
        /**
         * 获取单例对象
         */
        @JvmStatic
        fun getInstance(): UnityEventHandler {
            // This is double-checked locking: the unsynchronized check skips the lock once the
            // instance exists, and the second check inside the lock stops two threads from both
            // constructing one. @Volatile makes the stored instance visible to other threads.
            if (instance == null) {
                synchronized(UnityEventHandler::class) {
                    if (instance == null) {
                        instance = UnityEventHandler()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 清除所有监听者
     */
    fun clearAllObserver() {
        // The map is emptied but kept allocated, so later registrations reuse it.
        if (mObservers != null) mObservers!!.clear()
    }

    /**
     * 注册监听者
     *
     * @param name         监听者名字
     * @param bridgeListener 监听者接口对象
     */
    fun registerObserver(name: String?, bridgeListener: BridgeListener?) {
        // A null listener, or a null or empty name, is ignored without error. Registering a name
        // that is already present replaces its earlier listener.
        if (bridgeListener == null || TextUtils.isEmpty(name)) {
            return
        }
        if (mObservers == null) {
            mObservers = HashMap()
        }
        try {
            mObservers!![name] = bridgeListener
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 反注册监听者
     *
     * @param name 该监听者的名字
     * @return true:反注册成功 false:反注册失败
     */
    fun unRegisterObserver(name: String?): Boolean {
        // Returns true only if a listener was actually stored under that name; an empty name or a
        // map that was never created gives false.
        return if (TextUtils.isEmpty(name) || mObservers == null) false else mObservers!!.remove(
            name
        ) != null
    }

    /**
     * 进入游戏
     */
    override fun EnterGameBridge() {
        // Dispatch is posted rather than run in place, so listeners run later on the main thread,
        // in the map's unspecified iteration order, and an empty map makes the post do nothing.
        // Each forwarding bridge method below uses this same pattern.
        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.EnterGameBridge()
            }
        }
    }

    /**
     * 回到主场景
     */
    override fun EnterMainSceneBridge() {
        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.EnterMainSceneBridge()
            }
        }
    }

    /**
     * 完成加载资源
     */
    override fun FinishLoadingBridge() {
        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.FinishLoadingBridge()
            }
        }
    }

    /**
     * 获取AB分流数据（3D游戏根据游戏提供的ID获取对应开关以及数据）
     * @param abId 特定ab分流测试的id
     */
    fun GetABDataByIdBridge(abId: Int): String {
        //获取用户的付费类型(0：自然 1:投放)
        PremiumChecker.getInstance()
        // userType is 0 only for an organic buy channel whose user has isUnPremium false; an
        // organic user with isUnPremium true, and every non-organic channel, get 1. For example,
        // organic with isUnPremium false gives 0.
        val userType = if (BuyChannelApi.getBuyChannelBean(GameApplication.getAppContext()).buyChannel == "organic"){
            //如果是投放，直接认为是普通用户（不需要再判定用户的分流数据）
            val isUnPremium = PremiumChecker.isUnPremium
            if(isUnPremium)
                1
            else
                0
        }else{
            1
        }

        //默认数据
        var data = "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"1\"}]"

        // abId 728 never reads the cache. With userType 1 it keeps the default switch_norm "1"
        // array, and only userType 0 replaces data.
        if(abId == 728){
            if(userType == 0){
                //看广告的分流数据
                data = if((PremiumChecker.isWatchAdGroup).not()) "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"0\"}]" else "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"0\"}]"
            }
        }else{
            //先获取本地缓存新数据
            val oldData: String by PrefDelegate("key_event_data$abId", "")
            //如果老用户不为空，则返回老数据
            if (oldData != ""){
                // The delegate is built from "key_event_data" plus the id (for example
                // "key_event_data904") with an empty default, and any non-empty value it yields is
                // returned unchanged, ahead of every built-in value below.
                data = oldData
            }else{
                //针对一些用户的个性化配置
                if(abId == 904)
                {
                    //[{"cfg_tb_id":0,"cfg_id":0,"cash_open":3,"cash_interval":5,"daily_limit":1000}]
                    data = "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"cash_open\":3,\"cash_interval\":5,\"daily_limit\":1000}]"
                }else if(abId == 842)
                {
                    //保持默认数据
                }else if(abId == 1407)
                {
                    //[{"cfg_tb_id":0,"cfg_id":0,"level":10,"static_link":"https://aios.soinluck.com/scene?sk=SCENE_KEY_PLACEHOLDER&lzdid=","popup_link":"https://aios.soinluck.com/scene?sk=SCENE_KEY_PLACEHOLDER&lzdid=","ent_popup_switch":"0","ent_static_switch":"0"}]
                    data = "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"level\":10,\"static_link\":\"https://aios.soinluck.com/scene?sk=SCENE_KEY_PLACEHOLDER&lzdid=\",\"popup_link\":\"https://aios.soinluck.com/scene?sk=SCENE_KEY_PLACEHOLDER&lzdid=\",\"ent_popup_switch\":\"0\",\"ent_static_switch\":\"0\"}]"
                }else
                    data = ""
            }
        }

        // With no cached value, ids 904 and 1407 get their fixed arrays and 842 keeps the default
        // switch_norm "1" array. Any other id returns an empty string, so callers must handle
        // empty data.
        return data
    }

    /**
     * 获取设备信息
     * @return 返回json
     * app_version_number : apk版本
     * version_number : apk版本
     * channel : 渠道
     * country : 国家
     * did : did数据
     * lang : 语言
     * net_type : 网络类型
     * phone_model : 手机型号
     * system_version_name : 系统版本
     * user_type : 用户类型
     */
    fun GetDevicesInfoBridge(): String {
        // Builds one flat JSON object of device fields. buyChannelBean is fetched once and
        // supplies only user_type.
        val buyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val devicesInfoJson = JSONObject()
        try {
            devicesInfoJson.put("app_version_number", DeviceInfoUtils.getVersion(mContext)) //apk版本
            devicesInfoJson.put("version_number", DeviceInfoUtils.getVersion(mContext))
            devicesInfoJson.put("channel", DeviceInfoUtils.getChannel(mContext)) //渠道
            devicesInfoJson.put("country", DeviceInfoUtils.getCountry(mContext)) //国家
            devicesInfoJson.put("did", DeviceInfoUtils.getDid(mContext)) //DID
            // The language code is taken from the configuration locale and lowercased.
            devicesInfoJson.put("lang", mContext.resources.configuration.locale.language.toLowerCase()) //语言
            devicesInfoJson.put("net_type", DeviceInfoUtils.getNetType(mContext)) //网络
            devicesInfoJson.put("phone_model", Build.MODEL) //手机型号
            devicesInfoJson.put("system_version_name", Build.VERSION.RELEASE) //安卓版本号
            devicesInfoJson.put("user_type", buyChannelBean.userType) //0 自然，1 投放，2 ins（参考buyChannelBean）
        } catch (ex: JSONException) {
            // Ignore
        }
        // If a put throws JSONException, the remaining fields are skipped and the fields added so
        // far are still returned, so Unity can receive a partial object.
        return devicesInfoJson.toString()
    }




    /**
     * 获取google广告ID
     * @return google广告ID
     */
    fun GetGoogleAdIDBridge(): String {
        return  GoogleAdIdUtils.getGoogleAdID(mContext)
    }

    /**
     * 获取版本号
     * @return 版本号
     */
    fun GetVersionCodeBridge(): Int {
        val packageManager: PackageManager = mContext.packageManager
        val packageName: String = mContext.packageName

        // The value stays 0 when the package lookup fails, so 0 means the version could not be
        // read.
        var versionCode: Int = 0
        try {
            // Flags 0 asks for only the basic PackageInfo, which is enough to read versionCode.
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }



    /**
     * 加载广告
     */
    override fun LoadAdsBridge(){
        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.LoadAdsBridge()
            }
        }
    }

    /**
     * 播放广告
     * @param situation: 场景值
     */
    override fun PlayAdsBridge(situation: Int, entrance: String) {

        // situation and entrance are captured by the posted lambda and passed unchanged to each
        // listener.
        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.PlayAdsBridge(situation, entrance)
            }
        }
    }


    /**
     * 设置banner显隐
     * @param isActive: 是否激活
     */
    override fun SetBannerActiveBridge(isActive: Boolean) {

        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.SetBannerActiveBridge(isActive)
            }
        }
    }




    /**
     * 退出游戏
     */
    override fun QuitGameBridge() {

        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.QuitGameBridge()
            }
        }
    }


    /**
     * 看视频
     */
    override fun WatchVideoBridge() {

        mHandler.post { // 回调所有监听者
            if (mObservers == null || mObservers!!.isEmpty()) return@post
            for (listener in mObservers!!.values) {
                listener.WatchVideoBridge()
            }
        }
    }

    /**
     * 发送给Unity信息
     * @param arg 传递的消息内容(可携带自定义输入的值)
     */
    fun sendResponseToUnity(arg: String){
        // Before the game starts, the message is queued under "Response", so several responses
        // sent before start collapse to the last one. After start it goes straight to
        // PlatformToUnity's Response method.
        if(!UnityBridge.isGameStarted){
            messageMap["Response"] = arg
        }else{
            UnityPlayer.UnitySendMessage("PlatformToUnity","Response", arg)
        }
    }

    /**
     * 通知基础数据更新
     */
    fun notifyBaseDataUpdate(){
        if(!UnityBridge.isGameStarted){
            messageMap["NotifyBaseDataUpdate"] = ""
        }else{


            UnityPlayer.UnitySendMessage("PlatformToUnity","NotifyBaseDataUpdate", "")
        }
    }

    /**
     * 通知open（开屏）广告弹出
     */
    fun notifyOpenAdsShow(){
        // This follows the same queue-or-send rule as sendResponseToUnity, with an empty argument.
        if(!UnityBridge.isGameStarted){
            messageMap["NotifyOpenAdsShow"] = ""
        }else{
            UnityPlayer.UnitySendMessage("PlatformToUnity","NotifyOpenAdsShow", "")
        }
    }

    /**
     * 设置是否使用网络时间
     * @param isUse true：使用 false:不使用
     */
    fun setUseNetTime(isUse: Boolean){
        if(!UnityBridge.isGameStarted){
            // The boolean becomes "1" or "0" on both paths, so the queued and the direct forms
            // carry the same value.
            messageMap["SetUseNetWorkTime"] = if(isUse) "1" else "0"
        }else{
            UnityPlayer.UnitySendMessage("PlatformToUnity", "SetUseNetWorkTime", if(isUse) "1" else "0")
        }
    }

    /**
     * 上报服务器
     * @param event_id 需要上报的事件ID
     */
    fun Upload103Bridge(operationCode: String, event_id: String?, entrance: String, tab: String, remark: String) {
        // Reporting is posted to the main thread, and event_id is force-unwrapped inside the
        // runnable. A null id therefore throws on the main thread when the post runs, not in the
        // caller.
        mHandler.post {
            StatsReporter.instance.reportStatistic(
                operationCode,
                event_id!!,
                entrance,
                tab,
                remark
            )
        }
    }

    /**
     * 上报AF事件
     * @param parameterName 需要上报的事件名
     */
    fun UploadAfEvent(parameterName: String) {
        // The same event name goes to both AppsFlyer and Firebase, with no parameters.
        //AF上报
        AppsFlyerLib.getInstance().logEvent(mContext, parameterName, null);
        //Firebase上报
        FirebaseAnalytics.getInstance(GameApplication.getAppContext()).logEvent(parameterName, null)
    }

    /**
     * 设置是否启动Unity日志
     * @param isOpen true：打开 false:关闭
     */
    fun openUnityLog(isOpen: Boolean){
        if(!UnityBridge.isGameStarted){
            messageMap["UnityLog"] = if(isOpen) "1" else "0"
        }else{
            UnityPlayer.UnitySendMessage("PlatformToUnity","UnityLog", if(isOpen) "1" else "0")
        }
    }

    /**
     * 发送Unity在游戏开启前的积压消息
     */
    fun sendAllPendingMessage() {
        // Sends each queued method and value pair to PlatformToUnity in HashMap iteration order,
        // which need not match the order they were queued. The map is then cleared so nothing is
        // sent twice.
        if (messageMap.size > 0) {
            //游戏开始后，发送全部在被拦截标记中的消息
            for (entry in messageMap) {
                val key = entry.key
                val value = entry.value

                UnityPlayer.UnitySendMessage("PlatformToUnity", key, value)
            }
            messageMap.clear()
        }
    }

    /**
     * 游戏内启动OKSpin互动弹窗
     */
    fun OpenOKSpinInteractive(){
        // The interactive popup opens only when OkSpin reports it ready for SpinConfig.value;
        // otherwise the call does nothing.
        if (OkSpin.isInteractiveReady(SpinConfig.value))
        {
            OkSpin.openInteractive(SpinConfig.value)
        }
    }
}
