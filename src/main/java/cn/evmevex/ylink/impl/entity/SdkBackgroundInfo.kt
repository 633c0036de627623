package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.getIntClaim
import cn.evmevex.ylink.impl.ext.getStringClaim

/**
 * Each field is volatile on its own, but updates are not grouped, so a reader may see a mix of old
 * and new values during parseToken or reset.
 */
internal class SdkBackgroundInfo private constructor() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SdkBackgroundInfo() }
        val instance by instanceLazy
    }

    /**
     * 令牌，游戏ID等字段从中解析
     */
    @Volatile
    var token = ""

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
     * Overwrites the four parsed fields from token, so set token first.
     */
    internal fun parseToken() {
        gameId = token.getStringClaim("game_id")
        appId = token.getStringClaim("app_id")
        userId= token.getStringClaim("user_id")
        userType= token.getIntClaim("user_type")
    }

    /**
     * Restores every field to its initial value, flags and userType -1 included.
     */
    fun reset() {
        token=""
        gameId = ""
        appId = ""
        userId=""
        userType=-1
        hasVipChannelConnected =false
        hasPubChannelConnected =false
        isReady =false
    }

}
