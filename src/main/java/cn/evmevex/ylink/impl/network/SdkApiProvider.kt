/*
 * Wraps each backend request the SDK makes in one method that builds headers, encodes a body,
 * posts it through HttpRequest and reports the outcome to a callback. Every method starts from
 * buildHeaders and, except recordEventz, adds the current SdkBackgroundInfo token as
 * Authorization. The body is either a Gson JSON string for postJson or a params map with an
 * optional file for postForm. The returned flow is mapped into a callback and collected via
 * launchIn in a new Main-dispatcher scope, so the result arrives on the main thread and is not
 * awaited by the caller. The class keeps no state of its own and is reached only through the
 * lazily created instance.
 */
package cn.evmevex.ylink.impl.network

import android.content.Context
import android.os.Build
import cn.evmevex.ylink.base.entity.Channel
import cn.evmevex.ylink.base.network.HttpRequest
import cn.evmevex.ylink.impl.entity.SdkBackgroundInfo
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

/**
 * @Description: 提供SDK所需请求
 */
class SdkApiProvider private constructor() {

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first reads of instance construct exactly one
         * SdkApiProvider; every later read returns that same cached object.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SdkApiProvider() }

        val instance: SdkApiProvider
            get() = instanceLazy.value
    }

    /**
     * Returns a new map on each call, so the Authorization entry one request adds never leaks into
     * another request's headers. The version value matches the sdk_version number initSdk puts in
     * its body, so the two should change together.
     */
    private fun buildHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["YLink-Sdk-Version"] = "2"
        headers["YLink-Sdk-Platform"] = "Android"
        return headers
    }

    /**
     * 拉取历史消息
     */
    fun fetchHistoryMsg(
        page: Int,
        limit: Int,
        callback: (code: Int, msg: String) -> Unit
    ) {
        // Only page and limit come from the caller; keyword, content_type and both timestamps are
        // sent with the same fixed values on every call.
        val headers = buildHeaders()
        // token is read when each request is built, so a change to it applies from the next
        // call on.
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        val jsonBody = JsonObject().apply {
            addProperty("keyword", "")
            addProperty("content_type", -1)
            addProperty("start_ts", 0L)
            addProperty("end_ts", 0L)
            addProperty("page", page)
            addProperty("limit", limit)
        }.toString()
        // Nothing is sent until launchIn starts collecting. The map lambda then runs on
        // Dispatchers.Main: a server code of 0 becomes callback(0, data), and any other code
        // becomes callback(-1, msg), so callers never see the server's own nonzero code.
        HttpRequest.postJson(
            url = ServiceUrls.fetchHistoryMsgUrl,
            headers = headers,
            body = jsonBody
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                // data is handed over as a raw string; parsing it is left to the caller.
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 上报心跳
     */
    fun reportHeartbeat(
        ttl: Int,
        channel: Channel,
        callback: (code: Int, msg: String) -> Unit
    ) {
        // ttl is forwarded as given; no range check is made here.
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        val jsonBody = JsonObject().apply {
            addProperty("ttl", ttl)
            // channel_type is the enum ordinal, so reordering or inserting Channel constants
            // changes the number sent for an existing channel in every method that uses it.
            addProperty("channel_type", channel.ordinal)
        }.toString()
        HttpRequest.postJson(
            url = ServiceUrls.reportHeartbeatUrl,
            headers = headers,
            body = jsonBody
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 评分
     */
    fun sendQualityReview(
        star: Int,
        sessionId: String,
        channel: Channel,
        callback: (code: Int, msg: String) -> Unit
    ) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        // star and sessionId are passed through without validation, so the server receives exactly
        // what the caller supplies.
        val jsonBody = JsonObject().apply {
            addProperty("star", star)
            addProperty("session_id", sessionId)
            addProperty("channel_type", channel.ordinal)
        }.toString()
        HttpRequest.postJson(
            url = ServiceUrls.sendQualityReviewUrl,
            headers = headers,
            body = jsonBody
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 请求SDK初始化信息
     */
    fun initSdk(context: Context, gameId: String, appId: String, callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        // package_name and os_version are read from the given context and the running OS at call
        // time; sdk_version and platform repeat the values of the matching headers.
        val jsonBody = JsonObject().apply {
            addProperty("game_id", gameId)
            addProperty("app_id", appId)
            addProperty("package_name", context.packageName)
            addProperty("sdk_version", 2)
            addProperty("platform", "Android")
            addProperty("os_version", Build.VERSION.RELEASE)
        }.toString()
        HttpRequest.postJson(
            url = ServiceUrls.initSdkUrl,
            headers = headers,
            body = jsonBody
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 获取客服接待信息
     */
    fun fetchKfInfo(channel: Channel, callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        // The body carries only the channel ordinal; on success the reception details come back in
        // the data string.
        val jsonBody = JsonObject().apply {
            addProperty("channel_type", channel.ordinal)
        }.toString()
        HttpRequest.postJson(
            url = ServiceUrls.fetchKfInfoUrl,
            headers = headers,
            body = jsonBody
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 发送图片
     * @param file：所需发送的图片文件
     * @param channel：接待渠道
     */
    fun sendImage(file: File, channel: Channel, callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        // Image, text and log uploads all post to sendMsgUrl and differ only in content_type: 1
        // here, 0 in sendText, 3 in sendLog.
        val textBody = HashMap<String, Any>().apply {
            // content is a fixed label rather than user text; the image itself travels as the file
            // part of the multipart form.
            put("content", "发送图片")
            put("content_type", 1)
            put("sender_channel_type", channel.ordinal)
            put("receiver_channel_type", 2)
            // pre_msg is 0 when the channel is VIP_CHANNEL or isReady is true, otherwise 1. For
            // example, a non-VIP channel sending before isReady turns true is flagged 1. isReady
            // is read when the body is built, not when the request completes.
            put(
                "pre_msg", if (
                    channel == Channel.VIP_CHANNEL || SdkBackgroundInfo.instance.isReady
                ) 0 else 1
            )
        }
        // postForm sends params as form fields next to the file, unlike the JSON methods, which
        // send a single serialized string.
        HttpRequest.postForm(
            url = ServiceUrls.sendMsgUrl,
            headers = headers,
            params = textBody,
            file = file
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 发送文本内容
     * @param content：所需发送的文本内容
     * @param channel：接待渠道
     */
    fun sendText(content: String, channel: Channel, callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        val textBody = HashMap<String, Any>().apply {
            // Unlike sendImage and sendLog, content is the caller's text and file is null, so the
            // form carries fields only.
            put("content", content)
            put("content_type", 0)
            put("sender_channel_type", channel.ordinal)
            put("receiver_channel_type", 2)
            put(
                "pre_msg", if (
                    channel == Channel.VIP_CHANNEL || SdkBackgroundInfo.instance.isReady
                ) 0 else 1
            )
        }
        HttpRequest.postForm(
            url = ServiceUrls.sendMsgUrl,
            headers = headers,
            params = textBody,
            file = null
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 记录事件
     */
    fun recordEventz(pn: String, pv: JsonObject, callback: (code: Int, msg: String) -> Unit) {
        // Headers are built without an Authorization entry, so events are posted without the user
        // token, unlike every other method here.
        val headers = buildHeaders()
        val jsonBody = JsonObject().apply {
            addProperty("pn", pn)
            // add embeds pv as a nested JSON object rather than as an escaped string, so the
            // caller's structure is kept inside the body.
            add("pv", pv)
        }.toString()
        HttpRequest.postJson(
            url = ServiceUrls.recordEventUrl,
            headers = headers,
            body = jsonBody
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 搜索FAQ
     */
    fun searchRobotFaq(keyword: String, callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        val jsonBody = JsonObject().apply {
            // keyword is sent as given, with no trimming or length check in this method.
            addProperty("keyword", keyword)
        }.toString()
        HttpRequest.postJson(
            url = ServiceUrls.searchRobotFaqUrl,
            headers = headers,
            body = jsonBody
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 获取VIP渠道状态
     */
    fun fetchVipChannelStatus(callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        // The body is empty, so the request carries no fields and relies only on the headers to
        // identify the user.
        HttpRequest.postJson(
            url = ServiceUrls.fetchVipChannelStatusUrl,
            headers = headers,
            body = ""
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 上传日志
     * @param file：所需发送的日志文件
     * @param channel：接待渠道
     */
    fun sendLog(file: File, channel: Channel, callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        val textBody = HashMap<String, Any>().apply {
            // Uses the same form layout as sendImage with content_type 3 and a fixed content
            // label; the log file is the attached part.
            put("content", "发送日志")
            put("content_type", 3)
            put("sender_channel_type", channel.ordinal)
            put("receiver_channel_type", 2)
            put(
                "pre_msg", if (
                    channel == Channel.VIP_CHANNEL || SdkBackgroundInfo.instance.isReady
                ) 0 else 1
            )
        }
        HttpRequest.postForm(
            url = ServiceUrls.sendMsgUrl,
            headers = headers,
            params = textBody,
            file = file
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * 更新VIP渠道状态
     */
    fun updateVipChannelStatus(callback: (code: Int, msg: String) -> Unit) {
        val headers = buildHeaders()
        headers["Authorization"] = SdkBackgroundInfo.instance.token
        // Differs from fetchVipChannelStatus only in its URL; both post an empty body with the
        // token header and share the same callback mapping.
        HttpRequest.postJson(
            url = ServiceUrls.updateVipChannelStatusUrl,
            headers = headers,
            body = ""
        ).map { httpResponse ->
            if (httpResponse.code == 0) {
                callback.invoke(0, httpResponse.data)
            } else {
                callback.invoke(-1, httpResponse.msg)
            }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }
}
