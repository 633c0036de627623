/*
 * Gives the app one shared facade object that passes each call on to a same-named method of the
 * class held in PluginLoader.implClass. Calls are matched by name and by an explicit array of
 * parameter types. The argument values go in a parallel array. install is the only method that
 * asks PluginLoader to load that class, so the other calls reach nothing until an install has
 * succeeded. Until then, most methods taking an ICallback answer it at once with
 * ErrorCode.SYSTEM_ERROR, unregisterPubChannel being the exception, while the methods without a
 * callback do nothing.
 */
package cn.evmevex.ylink.base

import android.content.Context
import cn.evmevex.ylink.base.drive.PluginLoader
import cn.evmevex.ylink.base.drive.PluginLoader.callSafely
import cn.evmevex.ylink.base.drive.PluginLoader.invokeReflective
import cn.evmevex.ylink.base.entity.Channel
import cn.evmevex.ylink.base.entity.ErrorCode
import cn.evmevex.ylink.base.support.Logger

// Public facade; every call is forwarded by reflection to the implementation class provided by PluginLoader.
class YLinkSdk private constructor() {
    companion object {
        /**
         * Fixed leading number of the getSdkVersion string; the part after the dot comes from the
         * implementation.
         */
        const val SDK_RELEASE = 2

        /**
         * Lets Java callers write YLinkSdk.getInstance() instead of going through Companion.
         */
        @JvmStatic
        fun getInstance(): YLinkSdk {
            return SdkHolder.getSdk()
        }

        /**
         * The nested object's class initializer builds the single YLinkSdk the first time getSdk
         * runs. JVM class initialization makes that happen once even under concurrent first calls,
         * and the private constructor keeps every other caller from making more.
         */
        private object SdkHolder {
            private val sdk = YLinkSdk()

            fun getSdk(): YLinkSdk {
                return sdk
            }
        }
    }

    /**
     * The callback runs on the caller's thread before the calling SDK method returns, so callers
     * cannot rely on a later delivery.
     */
    private fun reportUninitialized(callback: ICallback) {
        val errorMsg = "SDK初始化失败或未初始化"
        callback.onResult(ErrorCode.SYSTEM_ERROR, errorMsg)
    }

    /**
     * page and limit are passed through unchecked; any range rules belong to the implementation.
     */
    fun getHistoryMsg(
        context: Context,
        page: Int,
        limit: Int,
        callback: ICallback
    ) {
        // implClass is copied into a local so the null check and the call use the same value even
        // if PluginLoader changes it meanwhile.
        val cls = PluginLoader.implClass
        if (cls != null) {
            // Int::class.java is the primitive int type, so the implementation must declare int
            // parameters; the boxed page and limit in the value array are unboxed by reflection.
            cls.callSafely(
                "getHistoryMsg",
                arrayOf(Context::class.java, Int::class.java, Int::class.java, ICallback::class.java),
                arrayOf(context, page, limit, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * The type array names Channel exactly, so the implementation's method must take that class,
     * not a supertype, for the lookup to match.
     */
    fun getKfInfo(context: Context, channel: Channel, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "getKfInfo",
                arrayOf(Context::class.java, Channel::class.java, ICallback::class.java),
                arrayOf(context, channel, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun getRobotFaqConf(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "getRobotFaqConf",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun getRobotKfInfo(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "getRobotKfInfo",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun getRobotNavConf(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "getRobotNavConf",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun getRobotTransformConf(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "getRobotTransformConf",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * Builds "<SDK_RELEASE>.<getVersion>". For example, getVersion returning 7 yields "2.7". With
     * no implementation, or no Int from getVersion, the minor part reads "null".
     */
    fun getSdkVersion(): String {
        val cls = PluginLoader.implClass
        val version = if (cls != null) {
            // Empty type and value arrays select a getVersion that takes no parameters.
            cls.invokeReflective("getVersion", emptyArray(), emptyArray())
        } else {
            null
        } as? Int
        return "$SDK_RELEASE.$version"
    }

    fun getVipChannelStatus(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "getVipChannelStatus",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun install(context: Context, gameId: String, appId: String, callback: ICallback) {
        // The implementation is loaded on the first install, the first call that brings a Context.
        if (PluginLoader.implClass == null) {
            // While implClass stays null, each later install call tries initImpl again.
            PluginLoader.initImpl(context)
        }
        if (PluginLoader.implClass == null) {
            // This uses its own message instead of reportUninitialized, but the same SYSTEM_ERROR
            // code.
            callback.onResult(ErrorCode.SYSTEM_ERROR, "SDK初始化失败")
        } else {
            // implClass is read a second time here, and the non-null assertion relies on it still
            // holding a class after the check above.
            val cls = PluginLoader.implClass!!
            // gameId and appId are passed unchanged and in this order, matching the two String
            // entries in the type array.
            cls.callSafely(
                "install",
                arrayOf(Context::class.java, String::class.java, String::class.java, ICallback::class.java),
                arrayOf(context, gameId, appId, callback)
            )
        }
    }

    /**
     * Like the other view calls, this takes no callback, so without an implementation the call is
     * dropped with no signal to the caller.
     */
    fun onDismissPubChatView(context: Context) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "onDismissPubChatView",
                arrayOf(Context::class.java),
                arrayOf(context)
            )
        }
    }

    fun onDismissVipChatView(context: Context) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "onDismissVipChatView",
                arrayOf(Context::class.java),
                arrayOf(context)
            )
        }
    }

    /**
     * Dropped as well when no implementation is loaded, so a later onDismissPubChatView also finds
     * nothing to act on.
     */
    fun onShowPubChatView(context: Context) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "onShowPubChatView",
                arrayOf(Context::class.java),
                arrayOf(context)
            )
        }
    }

    fun onShowVipChatView(context: Context) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "onShowVipChatView",
                arrayOf(Context::class.java),
                arrayOf(context)
            )
        }
    }

    fun registerPubChannel(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "registerPubChannel",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * The callback being registered is the same one that gets SYSTEM_ERROR when there is no
     * implementation, so a message handler may see that code.
     */
    fun registerRobotMessageCallback(callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "registerRobotMessageCallback",
                arrayOf(ICallback::class.java),
                arrayOf(callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun registerVipChannel(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "registerVipChannel",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * Nothing here clears PluginLoader.implClass, so calls after release still reach the
     * implementation.
     */
    fun release(context: Context) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "release",
                arrayOf(Context::class.java),
                arrayOf(context)
            )
        }
    }

    /**
     * Silently skipped before install; the facade keeps no token state of its own.
     */
    fun resetToken() {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely("resetToken", emptyArray(), emptyArray())
        }
    }

    fun sendImage(
        context: Context,
        channel: Channel,
        callback: ICallback
    ) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "sendImage",
                arrayOf(Context::class.java, Channel::class.java, ICallback::class.java),
                arrayOf(context, channel, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * This has the same parameter types as sendLogUntilDay, so only the method name chooses which
     * implementation method runs; recentDay is passed without validation.
     */
    fun sendLogRecentDay(
        context: Context,
        folderPath: String,
        recentDay: Int,
        channel: Channel,
        callback: ICallback
    ) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "sendLogRecentDay",
                arrayOf(
                    Context::class.java,
                    String::class.java,
                    Int::class.java,
                    Channel::class.java,
                    ICallback::class.java
                ),
                arrayOf(context, folderPath, recentDay, channel, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun sendLogUntilDay(
        context: Context,
        folderPath: String,
        untilDay: Int,
        channel: Channel,
        callback: ICallback
    ) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "sendLogUntilDay",
                arrayOf(
                    Context::class.java,
                    String::class.java,
                    Int::class.java,
                    Channel::class.java,
                    ICallback::class.java
                ),
                arrayOf(context, folderPath, untilDay, channel, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * List::class.java is the java.util.List interface, so the implementation must declare its
     * parameter as List for the lookup to match.
     */
    fun sendLogWithPath(
        context: Context,
        pathList: List<String>,
        channel: Channel,
        callback: ICallback
    ) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "sendLogWithPath",
                arrayOf(
                    Context::class.java,
                    List::class.java,
                    Channel::class.java,
                    ICallback::class.java
                ),
                arrayOf(context, pathList, channel, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * star is passed as a primitive int with no range check here.
     */
    fun sendQualityReview(
        context: Context,
        star: Int,
        sessionId: String,
        channel: Channel,
        callback: ICallback
    ) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "sendQualityReview",
                arrayOf(
                    Context::class.java,
                    Int::class.java,
                    String::class.java,
                    Channel::class.java,
                    ICallback::class.java
                ),
                arrayOf(context, star, sessionId, channel, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    fun sendText(context: Context, content: String, channel: Channel, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "sendText",
                arrayOf(Context::class.java, String::class.java, Channel::class.java, ICallback::class.java),
                arrayOf(context, content, channel, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * This stores the logger directly, without PluginLoader, so it takes effect even before
     * install; each call replaces the previous logger.
     */
    fun setLogger(logger: ILogger) {
        Logger.logger = logger
    }

    /**
     * A token set before a successful install is lost, because nothing here keeps it for the
     * implementation loaded later.
     */
    fun setToken(token: String) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "setToken",
                arrayOf(String::class.java),
                arrayOf(token)
            )
        }
    }

    /**
     * Unlike unregisterVipChannel, this has no fallback branch, so the callback is never invoked
     * when the implementation is absent.
     */
    fun unregisterPubChannel(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "unregisterPubChannel",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        }
    }

    /**
     * This invokes a no-argument method; nothing is reported when the implementation is absent.
     */
    fun unregisterRobotMessageCallback() {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely("unregisterRobotMessageCallback", emptyArray(), emptyArray())
        }
    }

    fun unregisterVipChannel(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "unregisterVipChannel",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }

    /**
     * This has the same shape as getVipChannelStatus; only the method name sent differs.
     */
    fun updateVipChannelStatus(context: Context, callback: ICallback) {
        val cls = PluginLoader.implClass
        if (cls != null) {
            cls.callSafely(
                "updateVipChannelStatus",
                arrayOf(Context::class.java, ICallback::class.java),
                arrayOf(context, callback)
            )
        } else {
            reportUninitialized(callback)
        }
    }
}
