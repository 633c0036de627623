package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.getIntClaim
import cn.evmevex.ylink.impl.ext.getStringClaim

/**
 * Each field is volatile on its own, but updates are not grouped, so a reader may see a mix of old
 * and new values during parseParams or reset.
 */
internal class SdkBackgroundInfo private constructor() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SdkBackgroundInfo() }
        val instance by instanceLazy
    }

    /**
     * 启动参数，游戏ID等字段从中解析
     */
    @Volatile
    var launchParams = ""

    /**
     * SDK 后台游戏ID
     */
    @Volatile
    var gameId = ""

    /**
     * SDK 后台应用ID
     */
    @Volatile
    var appId = ""

    /**
     * 当前用户ID
     */
    @Volatile
    var userId=""

    /**
     * 用户类型
     */
    @Volatile
    var userType=-1

    /**
     * VIP通道是否已连接
     */
    @Volatile
    var hasVipChannelConnected =false

    /**
     * 公共通道是否已连接
     */
    @Volatile
    var hasPubChannelConnected =false

    /**
     * 公共通道客服是否已接入
     */
    @Volatile
    var isReady =false

    /**
     * 心跳间隔(毫秒)，与上报的 ttl 30 秒一致
     */
    val heartbeatInterval = 30_000L

    /**
     * Overwrites the four parsed fields from launchParams, so set launchParams first.
     */
    internal fun parseParams() {
        gameId = launchParams.getStringClaim("game_id")
        appId = launchParams.getStringClaim("app_id")
        userId= launchParams.getStringClaim("user_id")
        userType= launchParams.getIntClaim("user_type")
    }

    /**
     * Restores every field to its initial value, flags and userType -1 included.
     */
    fun reset() {
        launchParams=""
        gameId = ""
        appId = ""
        userId=""
        userType=-1
        hasVipChannelConnected =false
        hasPubChannelConnected =false
        isReady =false
    }

}
