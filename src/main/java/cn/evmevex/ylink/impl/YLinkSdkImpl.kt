/*
 * Runs a customer-service SDK: it validates each public call, then passes it to SdkApiProvider for
 * request/response work or to SdkRpcProvider for long-lived channel streams, and returns every
 * outcome through ICallback.onResult. install must succeed before nearly any other call passes,
 * and most calls also need a token set through setToken. Connection flags, readiness and the token
 * live in the shared SdkBackgroundInfo singleton, while heartbeat jobs, FAQ throttling and the
 * permission dialog live in this instance. Image and log sends first need a permission grant that
 * is saved across starts; the dialog's click listeners call back into the internal doSend*
 * methods.
 */
package cn.evmevex.ylink.impl

import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.evmevex.ylink.base.ICallback
import cn.evmevex.ylink.base.entity.Channel
import cn.evmevex.ylink.base.entity.ErrorCode
import cn.evmevex.ylink.base.ext.getBoolean
import cn.evmevex.ylink.base.ext.save
import cn.evmevex.ylink.base.ext.zipAll
import cn.evmevex.ylink.base.network.HttpRequest
import cn.evmevex.ylink.base.support.Logger
import cn.evmevex.ylink.base.support.picker.GalleryPicker
import cn.evmevex.ylink.base.widget.dialog.PermissionDialog
import cn.evmevex.ylink.impl.analytics.Eventz
import cn.evmevex.ylink.impl.entity.ChannelMessage
import cn.evmevex.ylink.impl.entity.SdkBackgroundInfo
import cn.evmevex.ylink.impl.entity.SdkConfig
import cn.evmevex.ylink.impl.ext.defaultGson
import cn.evmevex.ylink.impl.network.SdkApiProvider
import cn.evmevex.ylink.impl.network.SdkRpcProvider
import cn.evmevex.ylink.impl.network.ServiceUrls
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

// SDK版本号
private const val SDK_VERSION = 1

/**
 * YLinkSdkImpl 是YLinkSdk的实现类，负责处理YLinkSdk的具体逻辑
 */
class YLinkSdkImpl(context: Context) {

    /**
     * Set true only in install's success branch, after initSdkInfo has been assigned, so any
     * method that passes checkInitialized can read initSdkInfo without hitting an unassigned
     * lateinit; failed installs and release set it back to false.
     */
    private val initialized = AtomicBoolean(false)

    // SDK基本配置
    private lateinit var initSdkInfo: SdkConfig

    // 权限状态
    internal var permissionGranted: Boolean

    // 权限设置弹框
    internal var permissionDialog: PermissionDialog? = null

    // 公共通道心跳任务
    private var pubHeartbeatJob: Job? = null

    // vip通道心跳任务
    private var vipHeartbeatJob: Job? = null

    // 机器人回包回调
    private var robotMessageCallback: ICallback? = null

    // 上次问题搜索时间
    private val lastFaqSearchTime = AtomicLong(0)

    // 机器人问题连续未命中次数
    private val faqMissCount = AtomicInteger(0)

    // 公共通道支持的消息opt集合
    private val pubChannelSupportedOpts by
    lazy {
        // Calling the object returns a fresh list, and lazy keeps the first one for the life of
        // this instance; isPubChannelMessage tests each incoming opt against it.
        PubChannelSupportedOpts()
    }

    // VIP通道支持的消息opt集合
    private val vipChannelSupportedOpts by
    lazy {
        // Computed once, on first use by isVipChannelMessage, and reused for every later VIP
        // message.
        VipChannelSupportedOpts()
    }

    init {
        // Service addresses are loaded before any request method can run, because this happens
        // during construction.
        ServiceUrls.loadServices(context)
        // Reads the same "permission_status" key that the accept and reject listeners write, so an
        // answer given in an earlier session skips the dialog.
        permissionGranted = context.getBoolean("permission_status")
    }

    companion object

    // 获取历史消息
    fun getHistoryMsg(
        context: Context,
        page: Int,
        limit: Int,
        callback: ICallback
    ) {
        // Checks run in a fixed order and stop at the first failure, so an SDK that is not
        // initialized reports that error even when the token is also missing; page and limit go to
        // the server unchanged.
        Logger.d("YLinkSdkImpl getHistoryMsg...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        if (!checkUserType(callback)) return
        SdkApiProvider.instance.fetchHistoryMsg(page, limit, HistoryMsgResultHandler(callback))
    }

    // 查询客服服务状态
    fun getKfInfo(
        context: Context,
        channel: Channel,
        callback: ICallback
    ) {
        // Unlike getHistoryMsg, this call has no user-type check, so any user with a token can
        // query either channel.
        Logger.d("YLinkSdkImpl getKfInfo...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        SdkApiProvider.instance.fetchKfInfo(channel, KfInfoResultHandler(callback))
    }

    // 获取机器人问题配置
    fun getRobotFaqConf(
        context: Context,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl getRobotFaqConf...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Returns the config captured at install time as a string; nothing is fetched, so the
        // value stays the same until install runs again after release.
        callback.onResult(0, initSdkInfo.robotFaqConf.toString())
    }

    // 获取机器人入口客服状态信息
    fun getRobotKfInfo(
        context: Context,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl getRobotKfInfo...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Like getRobotFaqConf, this reads the install-time snapshot and makes no network call.
        callback.onResult(0, initSdkInfo.robotKfInfo.toString())
    }

    // 获取机器人功能导航配置
    fun getRobotNavConf(
        context: Context,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl getRobotNavConf...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // The navigation config is returned only when its status is exactly 1; any other value
        // gives a SYSTEM_ERROR with no config data.
        if (initSdkInfo.robotNavConf.status == 1) {
            callback.onResult(0, initSdkInfo.robotNavConf.toString())
        } else {
            callback.onResult(ErrorCode.SYSTEM_ERROR, "机器人客服导航功能不可用")
        }
    }

    // 获取机器人转人工配置
    fun getRobotTransformConf(
        context: Context,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl getRobotTransformConf...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Another install-time snapshot, returned as a string with code 0.
        callback.onResult(0, initSdkInfo.robotTransformConf.toString())
    }

    // 获取当前SDK版本
    fun getVersion(): Int {
        // A fixed constant; installPatchSdk also compares it with the server's patch version.
        return SDK_VERSION
    }

    // 获取VIP通道状态
    fun getVipChannelStatus(
        context: Context,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl getVipChannelStatus...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        if (!checkUserType(callback)) return
        SdkApiProvider.instance.fetchVipChannelStatus(VipStatusResultHandler(callback))
    }

    // 安装SDK
    fun install(
        context: Context,
        gameId: String,
        appId: String,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl install...")
        // Both ids must be non-empty; TextUtils.isEmpty treats null and "" alike, and an error is
        // returned before any network call.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(appId)) {
            callback.onResult(ErrorCode.SYSTEM_ERROR, "game_id或app_id不能为空")
            return
        }
        // A repeat call after a successful install reports code 0 and sends no request; after
        // release the flag is false, so install runs in full again.
        if (initialized.get()) {
            callback.onResult(0, "SDK已初始化成功，不再执行初始化逻辑")
            return
        }
        // The server's reply string on success is parsed as SdkConfig JSON; any non-zero retCode
        // is passed to the caller with a generic failure message.
        SdkApiProvider.instance.initSdk(
            context,
            gameId,
            appId
        ) { retCode, retMsg ->
            if (retCode == 0) {
                // 更新运行时变量
                initSdkInfo = defaultGson.fromJson(retMsg, SdkConfig::class.java)
                // 安装插件化SDK
                installPatchSdk(context)
                // Set only after initSdkInfo is assigned and the patch download has been launched,
                // so other methods never see initialized as true while the config is still
                // unassigned.
                initialized.set(true)
                callback.onResult(retCode, "SDK初始化成功")
            } else {
                // A failed attempt leaves the instance uninitialized, so the caller may call
                // install again.
                initialized.set(false)
                callback.onResult(retCode, "SDK初始化失败")
            }
        }
    }

    // 公共通道聊天页面关闭回调
    fun onDismissPubChatView(context: Context) {
        Logger.d("YLinkSdkImpl onDismissPubChatView...")
        // The four show/dismiss hooks only log and record an analytics event; they do not touch
        // channel state or heartbeats.
        Eventz.instance.record("on_dismiss_pub_chat_view")
    }

    // VIP通道聊天页面关闭回调
    fun onDismissVipChatView(context: Context) {
        Logger.d("YLinkSdkImpl onDismissVipChatView...")
        Eventz.instance.record("on_dismiss_vip_chat_view")
    }

    // 公共通道聊天页面展示回调
    fun onShowPubChatView(context: Context) {
        Logger.d("YLinkSdkImpl onShowPubChatView...")
        Eventz.instance.record("on_show_pub_chat_view")
    }

    // VIP通道聊天页面展示回调
    fun onShowVipChatView(context: Context) {
        Logger.d("YLinkSdkImpl onShowVipChatView...")
        Eventz.instance.record("on_show_vip_chat_view")
    }

    // 注册公共通道消息回调
    fun registerPubChannel(context: Context, callback: ICallback) {
        Logger.d("YLinkSdkImpl registerPubChannel...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // When the channel is already connected, the method returns without calling the callback,
        // so a second registration gets no answer at all.
        if (SdkBackgroundInfo.instance.hasPubChannelConnected) {
            Logger.d("频道已连接，拦截调用")
            return
        }
        // The lambda stays attached to the stream. It runs for each message, not once, so the same
        // callback gets every message that passes the filter.
        SdkRpcProvider.instance.connectPub(context) { retCode, retMsg ->
            if (retCode == 0) {
                val channelMessage =
                    defaultGson.fromJson(retMsg, ChannelMessage::class.java)
                // Messages meant for another channel type, or with an opt outside the supported
                // list, are dropped silently.
                if (isPubChannelMessage(channelMessage)) {
                    // Opt 2014 is the only message that changes state here; it marks
                    // SdkBackgroundInfo as ready before being passed on like any other message.
                    if (channelMessage.opt == 2014) {
                        SdkBackgroundInfo.instance.isReady = true
                    }
                    callback.onResult(channelMessage.opt, channelMessage.payload)
                }
            } else {
                // A stream error clears both connection and readiness flags and stops the public
                // heartbeat, so a later registerPubChannel can connect again.
                SdkBackgroundInfo.instance.hasPubChannelConnected = false
                SdkBackgroundInfo.instance.isReady = false
                pubHeartbeatJob?.cancel()
                pubHeartbeatJob = null
                callback.onResult(retCode, retMsg)
            }
        }
        // The heartbeat starts and the flag is set as soon as connectPub returns, without waiting
        // for a first message; the miss counter restarts so FAQ prompts begin fresh for this
        // session.
        startPubChannelHeartbeatJob()
        SdkBackgroundInfo.instance.hasPubChannelConnected = true
        faqMissCount.set(0)
    }

    // 注册机器人消息回包回调
    fun registerRobotMessageCallback(callback: ICallback) {
        Logger.d("YLinkSdkImpl registerRobotMessageCallback...")
        // Only one robot callback is held; a new registration replaces the old one, and with none
        // registered searchRobotFaq results are discarded.
        robotMessageCallback = callback
    }

    // 注册VIP通道消息回调
    fun registerVipChannel(context: Context, callback: ICallback) {
        Logger.d("YLinkSdkImpl registerVipChannel...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        if (SdkBackgroundInfo.instance.hasVipChannelConnected) {
            Logger.d("频道已连接，拦截调用")
            return
        }
        // Same pattern as the public channel, but the VIP stream does not touch isReady or the FAQ
        // miss counter.
        SdkRpcProvider.instance.connect(context) { retCode, retMsg ->
            if (retCode == 0) {
                val channelMessage =
                    defaultGson.fromJson(retMsg, ChannelMessage::class.java)
                if (isVipChannelMessage(channelMessage)) {
                    callback.onResult(channelMessage.opt, channelMessage.payload)
                }
            } else {
                // On a stream error the flag is cleared and the heartbeat cancelled before the
                // error code and message are passed to the caller unchanged.
                SdkBackgroundInfo.instance.hasVipChannelConnected = false
                vipHeartbeatJob?.cancel()
                callback.onResult(retCode, retMsg)
            }
        }
        startVipChannelHeartbeatJob()
        SdkBackgroundInfo.instance.hasVipChannelConnected = true
    }

    // 释放SDK
    fun release(context: Context) {
        Logger.d("YLinkSdkImpl release...")
        // Clears the shared session info, closes all RPC streams and heartbeats, then drops
        // initialized, so every later call except install and setToken fails until install
        // succeeds again.
        SdkBackgroundInfo.instance.reset()
        SdkRpcProvider.instance.shutdown()
        stopHeartbeatJobs()
        initialized.set(false)
    }

    // 重置令牌
    fun resetToken() {
        Logger.d("YLinkSdkImpl resetToken...")
        // Unlike release, initialized is left true, so after setToken the channels can be
        // registered again without a new install.
        SdkBackgroundInfo.instance.reset()
        // The streams and heartbeats of the old token end with it.
        SdkRpcProvider.instance.shutdown()
        stopHeartbeatJobs()
    }

    // 发送图片消息
    fun sendImage(
        context: Context,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl sendImage...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // With a stored grant the picker opens at once; otherwise the dialog's listeners decide
        // whether doSendImage runs or a denial code is returned.
        if (permissionGranted) {
            doSendImage(context, channel, callback)
        } else {
            // Any dialog still showing from an earlier request is dismissed first, so only the
            // newest request's listeners can answer.
            permissionDialog?.dismiss()
            permissionDialog = PermissionDialog(context).apply {
                // Both listeners get a 1000 ms re-enable delay and a reference to this dialog,
                // which they dismiss and then clear from permissionDialog.
                btnDeny.setOnClickListener(
                    SendImageRejectClickListener(btnDeny, 1000L, this@YLinkSdkImpl, context, callback, this)
                )
                btnGrant.setOnClickListener(
                    SendImageAcceptClickListener(btnGrant, 1000L, this@YLinkSdkImpl, context, channel, callback, this)
                )
                // The send resumes only from a button's listener; until a button is tapped the
                // callback receives nothing.
                show()
            }
        }
    }

    // 发送最近日志到服务端
    fun sendLogRecentDay(
        context: Context,
        folderPath: String,
        recentDay: Int,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl sendLogRecentDay...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Same permission gate as sendImage; folderPath and recentDay are captured by the accept
        // listener and used only once the user grants.
        if (permissionGranted) {
            doSendLogRecentDay(context, folderPath, recentDay, channel, callback)
        } else {
            permissionDialog?.dismiss()
            permissionDialog = PermissionDialog(context).apply {
                btnDeny.setOnClickListener(
                    SendLogRecentDayRejectClickListener(btnDeny, 1000L, this@YLinkSdkImpl, context, callback, this)
                )
                btnGrant.setOnClickListener(
                    SendLogRecentDayAcceptClickListener(
                        btnGrant, 1000L, this@YLinkSdkImpl, context, folderPath, recentDay, channel, callback, this
                    )
                )
                show()
            }
        }
    }

    // 发送日志到指定时间
    fun sendLogUntilDay(
        context: Context,
        folderPath: String,
        untilDay: Int,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl sendLogUntilDay...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Same permission gate; untilDay is passed on unchanged to doSendLogUntilDay.
        if (permissionGranted) {
            doSendLogUntilDay(context, folderPath, untilDay, channel, callback)
        } else {
            permissionDialog?.dismiss()
            permissionDialog = PermissionDialog(context).apply {
                btnDeny.setOnClickListener(
                    SendLogUntilDayRejectClickListener(btnDeny, 1000L, this@YLinkSdkImpl, context, callback, this)
                )
                btnGrant.setOnClickListener(
                    SendLogUntilDayAcceptClickListener(
                        btnGrant, 1000L, this@YLinkSdkImpl, context, folderPath, untilDay, channel, callback, this
                    )
                )
                show()
            }
        }
    }

    // 发送指定日志到服务端
    fun sendLogWithPath(
        context: Context,
        pathList: List<String>,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl sendLogWithPath...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Same gate. The accept listener here is the private nested class below, because
        // doSendLogWithPath is private.
        if (permissionGranted) {
            doSendLogWithPath(context, pathList, channel, callback)
        } else {
            permissionDialog?.dismiss()
            permissionDialog = PermissionDialog(context).apply {
                btnDeny.setOnClickListener(
                    SendLogWithPathRejectClickListener(btnDeny, 1000L, this@YLinkSdkImpl, context, callback, this)
                )
                btnGrant.setOnClickListener(
                    SendLogWithPathAcceptClickListener(btnGrant, 1000L, this@YLinkSdkImpl, context, pathList, channel, callback, this)
                )
                show()
            }
        }
    }

    // 发送用户评价
    fun sendQualityReview(
        context: Context,
        star: Int,
        sessionId: String,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl sendQualityReview...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Star and sessionId are forwarded as given; the caller gets the server's code with a
        // fixed success or failure text.
        SdkApiProvider.instance.sendQualityReview(star, sessionId, channel, QualityReviewSentCallback(callback))
    }

    // 发送文本消息
    fun sendText(
        context: Context,
        content: String,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl sendText...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        Logger.d("channel: ${channel.name}, hasPubChannelConnected: ${SdkBackgroundInfo.instance.hasPubChannelConnected}")
        // Public-channel text sent while no public stream is connected goes to the robot FAQ
        // search instead, and its result goes only to robotMessageCallback, never to this
        // callback.
        if (channel == Channel.PUB_CHANNEL && SdkBackgroundInfo.instance.hasPubChannelConnected.not()) {
            searchRobotFaq(content)
        } else {
            SdkApiProvider.instance.sendText(content, channel, TextSentCallback(callback))
        }
    }

    // 设置令牌
    fun setToken(token: String) {
        Logger.d("YLinkSdkImpl setToken...")
        // The token is stored before parseToken runs; no initialization check is made, so the
        // token can be set before or after install.
        SdkBackgroundInfo.instance.token = token
        SdkBackgroundInfo.instance.parseToken()
    }

    // 注销公共通道消息回调
    fun unregisterPubChannel(context: Context, callback: ICallback) {
        Logger.d("YLinkSdkImpl unregisterPubChannel...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        // Returns CHANNEL_ERROR when no public channel is connected, so unregistering twice gives
        // an error the second time.
        if (!checkPubChannelConnected(callback)) return
        // The stream is shut down before the flags are cleared; readiness and the FAQ miss counter
        // reset with it, matching what registerPubChannel sets up.
        SdkRpcProvider.instance.shutdownPubChannel()
        SdkBackgroundInfo.instance.hasPubChannelConnected = false
        SdkBackgroundInfo.instance.isReady = false
        pubHeartbeatJob?.cancel()
        pubHeartbeatJob = null
        faqMissCount.set(0)
        callback.onResult(0, "断开通道成功")
    }

    // 注销机器人消息回调
    fun unregisterRobotMessageCallback() {
        Logger.d("YLinkSdkImpl unregisterRobotMessageCallback...")
        robotMessageCallback = null
    }

    // 注销VIP通道消息回调
    fun unregisterVipChannel(context: Context, callback: ICallback) {
        Logger.d("YLinkSdkImpl unregisterVipChannel...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        if (!checkVipChannelConnected(callback)) return
        // The VIP counterpart closes only the VIP stream; the public channel and its heartbeat
        // keep running.
        SdkRpcProvider.instance.shutdownConnectChannel()
        SdkBackgroundInfo.instance.hasVipChannelConnected = false
        vipHeartbeatJob?.cancel()
        vipHeartbeatJob = null
        callback.onResult(0, "断开通道成功")
    }

    // 更新VIP通道状态
    fun updateVipChannelStatus(
        context: Context,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl updateVipChannelStatus...")
        if (!checkInitialized(callback)) return
        if (!checkTokenPresent(callback)) return
        if (!checkUserType(callback)) return
        // Carries the same user-type requirement as getVipChannelStatus.
        SdkApiProvider.instance.updateVipChannelStatus(VipStatusUpdateHandler(callback))
    }

    // 安装插件化SDK
    private fun installPatchSdk(context: Context) {
        Logger.d("YLinkSdkImpl installPatchSdk...")
        // Both values come from the install-time config, so this method needs initSdkInfo already
        // assigned.
        val url = initSdkInfo.sdkConf.patchSdkUrl
        val sdkVersion = initSdkInfo.sdkConf.patchSdkVersion

        // 下载插件化SDK文件
        if (!TextUtils.isEmpty(url) && url.endsWith(".zip")) {
            if (sdkVersion <= SDK_VERSION) {
                return
            }
            val patchDir = File(context.filesDir, "impld")
            val destFile = File(patchDir, "impld.zip")
            Eventz.instance.record(
                "on_patch_sdk_install", JsonObject().apply {
                    addProperty("version", 1)
                }
            )
            // The download result flow is collected on a new Main-dispatcher scope that is not
            // stored, so release and stopHeartbeatJobs cannot cancel it.
            installPatchSdk(HttpRequest.getFile(url, destFile), url)
                .launchIn(CoroutineScope(Dispatchers.Main))
        }
    }

    // 开始VIP通道心跳任务
    private fun startVipChannelHeartbeatJob() {
        Logger.d("YLinkSdkImpl startVipChannelHeartbeatJob...")
        // The flow emits before its first delay, so a heartbeat is sent as soon as the channel
        // registers; heartbeatInterval is read again each cycle, so changes take effect from the
        // next wait.
        vipHeartbeatJob = flow {
            // 周期性产生心跳
            while (true) {
                emit(Unit)
                delay(SdkBackgroundInfo.instance.heartbeatInterval)
            }
        }
            .onEach { reportVipChannelHeartbeat() }
            .launchIn(CoroutineScope(Dispatchers.IO))
    }

    // 开始公共通道心跳任务
    private fun startPubChannelHeartbeatJob() {
        Logger.d("YLinkSdkImpl startPubChannelHeartbeatJob...")
        // Same loop as the VIP heartbeat, with its own job so each channel can be stopped on its
        // own.
        pubHeartbeatJob = flow {
            // 周期性产生心跳
            while (true) {
                emit(Unit)
                delay(SdkBackgroundInfo.instance.heartbeatInterval)
            }
        }
            .onEach { reportPubChannelHeartbeat() }
            .launchIn(CoroutineScope(Dispatchers.IO))
    }

    // 执行图片发送
    internal fun doSendImage(context: Context, channel: Channel, callback: ICallback) {
        Logger.d("YLinkSdkImpl doSendImage...")
        // The picked image goes to UriResolvedHandler together with context, callback and channel;
        // this method itself reports nothing.
        GalleryPicker.with()
            .image()
            .select(context, UriResolvedHandler(context, callback, channel))
    }

    // 执行日志发送
    internal fun doSendLogRecentDay(
        context: Context,
        folderPath: String,
        recentDay: Int,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl doSendLogRecentDay...")
        // A missing folder is reported before the cache is touched; an existing folder with no
        // matching files still goes on to zip and upload.
        val parentDir = File(folderPath)
        if (parentDir.exists().not()) {
            callback.onResult(ErrorCode.PARSE_FILE_ERROR, "日志文件路径不存在")
            return
        }
        // 设置原始时间为当天 00:00:00
        val calendar = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // 减去天数，计算日志起始时间
        val startTime = calendar.timeInMillis - (recentDay - 1) * (24 * 60 * 60 * 1000L)
        // walk is recursive, but copies are flattened by name with overwrite on, so two files with
        // the same name in different subfolders leave only the one walked last.
        parentDir.walk()
            .filter(RecentDayLogFilePredicate(startTime))
            .forEach { subFile ->
                subFile.copyTo(File(context.getExternalFilesDir("/ylink/cache/log"), subFile.name), true)
            }
        // An empty child name resolves to the log cache directory itself.
        val logFolder = File(context.getExternalFilesDir("/ylink/cache/log"), "")
        // The archive is written inside the log folder, which SendLogCallback deletes recursively
        // after the upload answers.
        val zipPath = context.getExternalFilesDir("/ylink/cache/log")!!.absolutePath + "/upload.zip"
        logFolder.zipAll(zipPath)
        val zipFile = File(zipPath)
        // Zip failure is judged only by whether upload.zip exists afterwards.
        if (zipFile.exists()) {
            sendLog(logFolder, zipFile, channel, callback)
        } else {
            callback.onResult(ErrorCode.FILE_COMPRESS_ERROR, "压缩日志文件发生异常")
        }
    }

    // 执行日志发送
    internal fun doSendLogUntilDay(
        context: Context,
        folderPath: String,
        untilDay: Int,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl doSendLogUntilDay...")
        val parentDir = File(folderPath)
        if (parentDir.exists().not()) {
            callback.onResult(ErrorCode.PARSE_FILE_ERROR, "日志文件路径不存在")
            return
        }
        // Unlike doSendLogRecentDay, the window counts back from now and not from midnight:
        // untilDay 2 means files modified in the last 172,800,000 ms.
        val startTime = System.currentTimeMillis() - untilDay * (24 * 60 * 60 * 1000L)
        parentDir.walk()
            .filter(UntilDayLogFilePredicate(startTime))
            .forEach { subFile ->
                subFile.copyTo(File(context.getExternalFilesDir("/ylink/cache/log"), subFile.name), true)
            }
        val logFolder = File(context.getExternalFilesDir("/ylink/cache/log"), "")
        val zipPath = context.getExternalFilesDir("/ylink/cache/log")!!.absolutePath + "/upload.zip"
        logFolder.zipAll(zipPath)
        val zipFile = File(zipPath)
        if (zipFile.exists()) {
            sendLog(logFolder, zipFile, channel, callback)
        } else {
            callback.onResult(ErrorCode.FILE_COMPRESS_ERROR, "压缩日志文件发生异常")
        }
    }

    // 执行日志发送
    private fun doSendLogWithPath(
        context: Context,
        pathList: List<String>,
        channel: Channel,
        callback: ICallback
    ) {
        Logger.d("YLinkSdkImpl doSendLogWithPath...")
        // An empty list is rejected before any copy; each listed path must be an existing file, or
        // Kotlin's copyTo throws and nothing is uploaded.
        if (pathList.isEmpty()) {
            callback.onResult(ErrorCode.PARSE_FILE_ERROR, "日志文件路径为空")
            return
        }
        pathList.forEach {
            val logFile = File(it)
            logFile.copyTo(File(context.getExternalFilesDir("/ylink/cache/log"), logFile.name), true)
        }
        val logFolder = File(context.getExternalFilesDir("/ylink/cache/log"), "")
        // This archive goes one level above the log folder, so deleting logFolder after upload
        // leaves upload.zip in place.
        val zipPath = context.getExternalFilesDir("/ylink/cache")!!.absolutePath + "/upload.zip"
        logFolder.zipAll(zipPath)
        val zipFile = File(zipPath)
        if (zipFile.exists()) {
            sendLog(logFolder, zipFile, channel, callback)
        } else {
            callback.onResult(ErrorCode.FILE_COMPRESS_ERROR, "压缩日志文件发生异常")
        }
    }

    // 发送日志至服务器
    private fun sendLog(logFolder: File, zipFile: File, channel: Channel, callback: ICallback) {
        Logger.d("YLinkSdkImpl sendLog...")
        // SendLogCallback receives both the archive and the folder, so the result can report the
        // zip path and the copied logs can be cleared afterwards.
        SdkApiProvider.instance.sendLog(zipFile, channel, SendLogCallback(zipFile, callback, logFolder))
    }

    // 搜索机器人问题
    private fun searchRobotFaq(content: String) {
        Logger.d("YLinkSdkImpl searchRobotFaq...")
        // Throttling compares the time since the last accepted search with overloadInterval; for
        // example a last search at 10,000 ms with a 3,000 ms interval rejects a call at 12,000 ms.
        val now = System.currentTimeMillis()
        if (now < lastFaqSearchTime.get() + initSdkInfo.robotFaqConf.overloadInterval) {
            Eventz.instance.record("on_faq_search_overload")
            robotMessageCallback?.onResult(ErrorCode.FAQ_SEARCH_OVERLOAD, "搜索机器人问题频次过高")
        } else {
            // Only accepted searches move the timestamp, so rejected calls do not extend the wait.
            lastFaqSearchTime.set(now)
            SdkApiProvider.instance.searchRobotFaq(content) { retCode, retMsg ->
                if (retCode == 0) {
                    val json = JsonParser.parseString(retMsg).asJsonObject
                    // An empty "list" array counts as a miss in the same way as a failed request.
                    val isFaqMiss = json.getAsJsonArray("list").isEmpty()
                    if (isFaqMiss) {
                        // Misses accumulate: with faqMissCount 3, misses one and two give
                        // SYSTEM_ERROR and the third and every later miss give
                        // FAQ_MISS_COUNT_ERROR, until a hit or a channel register or unregister
                        // resets the counter.
                        val missCount = faqMissCount.incrementAndGet()
                        if (missCount >= initSdkInfo.robotFaqConf.faqMissCount) {
                            Eventz.instance.record("on_faq_show_miss_prompt")
                            robotMessageCallback?.onResult(ErrorCode.FAQ_MISS_COUNT_ERROR, "搜索机器人问题失败")
                        } else {
                            robotMessageCallback?.onResult(ErrorCode.SYSTEM_ERROR, "搜索机器人问题失败")
                        }
                    } else {
                        // Any hit resets the streak and passes the server's JSON on unchanged.
                        faqMissCount.set(0)
                        robotMessageCallback?.onResult(retCode, retMsg)
                    }
                } else {
                    // A failed request counts toward the same miss streak as an empty result.
                    val missCount = faqMissCount.incrementAndGet()
                    if (missCount >= initSdkInfo.robotFaqConf.faqMissCount) {
                        Eventz.instance.record("on_faq_show_miss_prompt")
                        robotMessageCallback?.onResult(ErrorCode.FAQ_MISS_COUNT_ERROR, "搜索机器人问题失败")
                    } else {
                        robotMessageCallback?.onResult(ErrorCode.SYSTEM_ERROR, "搜索机器人问题失败")
                    }
                }
            }
        }
    }

    // 检查SDK是否已初始化
    private fun checkInitialized(callback: ICallback): Boolean {
        // Used first by nearly every public method, so an uninitialized SDK always reports
        // SYSTEM_ERROR before any token error.
        return if (initialized.get()) {
            true
        } else {
            callback.onResult(ErrorCode.SYSTEM_ERROR, "SDK初始化失败或未初始化")
            false
        }
    }

    // 校验是否为公共通道业务消息
    private fun isPubChannelMessage(message: ChannelMessage): Boolean {
        // Compares with the enum's ordinal, so the match depends on the order in which Channel's
        // constants are declared.
        return message.receiverChannelType == Channel.PUB_CHANNEL.ordinal &&
            message.opt in pubChannelSupportedOpts
    }

    // 校验是否为VIP通道业务消息
    private fun isVipChannelMessage(message: ChannelMessage): Boolean {
        // The VIP check uses the same ordinal comparison against VIP_CHANNEL.
        return message.receiverChannelType == Channel.VIP_CHANNEL.ordinal &&
            message.opt in vipChannelSupportedOpts
    }

    // 校验用户类型
    private fun checkUserType(callback: ICallback): Boolean {
        // Only userType 1 is accepted; every other value gets SYSTEM_ERROR.
        if (SdkBackgroundInfo.instance.userType != 1) {
            callback.onResult(ErrorCode.SYSTEM_ERROR, "不支持的用户类型")
            return false
        }
        return true
    }

    // 校验令牌是否存在
    private fun checkTokenPresent(callback: ICallback): Boolean {
        // TextUtils.isEmpty rejects both null and an empty token.
        if (TextUtils.isEmpty(SdkBackgroundInfo.instance.token)) {
            callback.onResult(ErrorCode.TOKEN_ERROR, "令牌不能为空")
            return false
        }
        return true
    }

    // 校验VIP通道是否已建立
    private fun checkVipChannelConnected(callback: ICallback): Boolean {
        // Used only by unregisterVipChannel, so that unregistering an unconnected channel reports
        // CHANNEL_ERROR.
        return if (SdkBackgroundInfo.instance.hasVipChannelConnected) {
            true
        } else {
            callback.onResult(ErrorCode.CHANNEL_ERROR, "聊天通道未建立")
            false
        }
    }

    // 校验公共通道是否已建立
    private fun checkPubChannelConnected(callback: ICallback): Boolean {
        // The public-channel counterpart, used only by unregisterPubChannel.
        return if (SdkBackgroundInfo.instance.hasPubChannelConnected) {
            true
        } else {
            callback.onResult(ErrorCode.CHANNEL_ERROR, "聊天通道未建立")
            false
        }
    }

    /**
     * Nested inside this class, unlike its sibling listeners, because it calls the private
     * doSendLogWithPath.
     */
    private class SendLogWithPathAcceptClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val impl: YLinkSdkImpl,
        private val context: Context,
        private val list: List<String>,
        private val channel: Channel,
        private val callback: ICallback,
        private val dialog: PermissionDialog,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Disable clicks first so a double tap cannot send the logs twice; clicks come back
            // after delayMillis.
            view.isClickable = false
            impl.permissionGranted = true
            // The grant is kept in memory and persisted under "permission_status", so later starts
            // can read it.
            context.save("permission_status", true)
            //发送日志
            impl.doSendLogWithPath(context, list, channel, callback)
            dialog.dismiss()
            // Drop the reference so this dismissed dialog is never shown or dismissed again.
            impl.permissionDialog = null
            view.postDelayed({ view.isClickable = true }, delayMillis)
        }
    }

    /**
     * Adapts the provider's (code, text) lambda to the caller's ICallback.
     */
    private class TextSentCallback(val callback: ICallback) : (Int, String) -> Unit {
        override fun invoke(code: Int, result: String) {
            onTextSent(code, result)
        }

        fun onTextSent(code: Int, result: String) {
            // Only code 0 counts as success. The server's result text is replaced by a fixed
            // message.
            callback.onResult(
                code,
                if (code == 0) "消息发送成功" else "消息发送失败"
            )

        }
    }

    /**
     * The server's text is ignored; only the code picks one of two fixed messages.
     */
    private class QualityReviewSentCallback(val callback: ICallback) : (Int, String) -> Unit {
        override fun invoke(code: Int, ignore: String) {
            onQualityReviewSent(code, ignore)
        }

        fun onQualityReviewSent(code: Int, ignore: String) {
            callback.onResult(
                code,
                if (code == 0)  "客服质量评价发送成功" else "客服质量评价发送失败",
            )
        }
    }

    /**
     * Holds the archive and folder of one upload, so the result handler can report the zip path
     * and delete the copied logs afterwards.
     */
    private class SendLogCallback(
        val zipFile: File,
        val callback: ICallback,
        val logFolder: File,
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, result: String) {
            onLogSent(code, result)
        }

        /**
         * On success the caller receives the server's JSON with an added "path" field; a failure
         * keeps the code but replaces the text.
         */
        fun onLogSent(code: Int, result: String) {
            if (code == 0) {
                // A success result must be a JSON object. If it is not, parsing throws and the
                // folder below is not deleted.
                val resultObject = JsonParser.parseString(result).asJsonObject.apply {
                    addProperty("path", zipFile.absolutePath)
                }
                callback.onResult(code, resultObject.toString())
            } else {
                callback.onResult(code, "消息发送失败")
            }

            // The copied logs are removed after success or failure, so the next upload does not
            // send them again.
            logFolder.deleteRecursively()
        }
    }

    /**
     * 安装补丁SDK
     */
    private fun installPatchSdk(
        sourceFlow: Flow<Int>,
        patchSdkName: String,
    ): Flow<Unit> = sourceFlow.mapNotNull { code ->
        if (code == 0) {
            Logger.d("install patch sdk: $patchSdkName, on success")
            // Only a successful install records an event. An error is just logged.
            Eventz.instance.record("on_patch_sdk_install_success", JsonObject().apply {
                addProperty("version", 1)
            })
        } else {
            // A failed install sends no analytics event and leaves the app running on its built-in
            // code.
            Logger.d("install patch sdk: $patchSdkName, on error")
        }
        // Unit is never null, so every code, success or error, emits exactly one item.
        Unit
    }

    private fun reportPubChannelHeartbeat() {
        // The heartbeat result is ignored, so a failed report never stops the loop.
        SdkApiProvider.instance.reportHeartbeat(30, Channel.PUB_CHANNEL) { _, _ -> }
    }

    /**
     * The VIP counterpart of reportPubChannelHeartbeat; its result is discarded in the same way.
     */
    private fun reportVipChannelHeartbeat() {
        SdkApiProvider.instance.reportHeartbeat(30, Channel.VIP_CHANNEL) { _, _ -> }
    }

    // 停止两个通道的心跳任务
    private fun stopHeartbeatJobs() {
        // Each job is cancelled and then nulled, so calling this again, or after a channel was
        // unregistered, does nothing.
        vipHeartbeatJob?.cancel()
        vipHeartbeatJob = null
        pubHeartbeatJob?.cancel()
        pubHeartbeatJob = null
    }

    /**
     * Invoked only once, through the lazy pubChannelSupportedOpts, which keeps that first list for
     * the life of the instance.
     */
    private object PubChannelSupportedOpts : () -> MutableList<Int> {
        override fun invoke(): MutableList<Int> {
            // Returns a new mutable list on each call, so a caller's edits never reach other
            // callers.
            return mutableListOf(
                2000,
                2008,
                2009,
                2010,
                2011,
                2012,
                2013,
                2014,
                2015,
            )
        }
    }
}
