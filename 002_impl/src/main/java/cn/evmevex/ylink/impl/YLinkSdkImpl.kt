package cn.evmevex.ylink.impl

import android.content.Context
import android.view.View
import cn.evmevex.ylink.base.ICallback
import cn.evmevex.ylink.base.entity.Channel
import cn.evmevex.ylink.base.ext.save
import cn.evmevex.ylink.base.support.Logger
import cn.evmevex.ylink.base.widget.dialog.PermissionDialog
import cn.evmevex.ylink.impl.analytics.Eventz
import cn.evmevex.ylink.impl.network.SdkApiProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.mapNotNull

/**
 * YLinkSdkImpl 是YLinkSdk的实现类，负责处理YLinkSdk的具体逻辑
 */
class YLinkSdkImpl {



    //权限状态
    private var permissionGranted: Boolean = false

    //权限弹窗
    private var permissionDialog: PermissionDialog? = null

    private class PermissionClickListener(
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



    //发送文本日志
    private fun doSendLogWithPath(
        context: Context,
        logMessage: List<String>,
        channel: Channel,
        callback: ICallback,
    ) {
        // Each log line becomes its own type-0 message.
        val messageList = logMessage.map {
            MessageDTO(
                messageType = 0,
                content = it,
            )
        }
        val sendMessageDTO = SendMessageDTO(
            messageList,
            channel.id
        )
        // The callback fires once for the text messages and again when the log upload finishes.
        // The zip upload starts whatever code the text send returned.
        SdkApiProvider.getInstanceLazy().sendMessage(sendMessageDTO) { code, result ->
            callback.onResult(code, result)
            sendLog(context, channel, callback)
        }
    }

    //发送公共渠道文本消息
    private fun sendText(
        message: String,
        callback: ICallback,
    ) {
        val messageList = listOf(
            MessageDTO(
                messageType = 0,
                content = message,
            )
        )
        val sendMessageDTO = SendMessageDTO(
            messageList,
            Channel.PUB_CHANNEL.id
        )
        SdkApiProvider.getInstanceLazy().sendMessage(sendMessageDTO, TextSentCallback(callback))
    }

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

    //用户客服质量评价
    private fun sendQualityReview(
        instruction: Int,
        comment: String,
        callback: ICallback,
    ) {
        val sendMessageDTO = CustomerServiceQualityDTO(
            instruction = instruction,
            description = comment,
            type = 4,
            channel = Channel.PUB_CHANNEL.id,
        )

        SdkApiProvider.getInstanceLazy().sendCustomerServiceQuality(
            sendMessageDTO,
            QualityReviewSentCallback(callback)
        )
    }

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

    private fun sendLog(
        context: Context,
        channel: Channel,
        callback: ICallback,
    ) {
        val logFolder = File(context.cacheDir, "ylink")
        val outZipFile = File(context.filesDir, "ylink.zip")

        Logger.i("打包日志文件")
        // Only this channel's subfolder is zipped, e.g. cacheDir/ylink/<channel id>, into
        // filesDir/ylink.zip. The zip overwrites the same path each time.
        ZipGeneratorUtils.zipFiles(File(logFolder, "${channel.id}"), outZipFile)
        SdkApiProvider.getInstanceLazy().sendLogFile(
            channel.id,
            outZipFile,
            onLogSent = SendLogCallback(outZipFile, callback, logFolder)
        )
    }

    private class SendLogCallback(
        val zipFile: File,
        val callback: ICallback,
        val logFolder: File,
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, result: String) {
            onLogSent(code, result)
        }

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

            // This removes the whole ylink folder, all channels included, after success or
            // failure. The zip stays, and on success its path is returned.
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
            Eventz.getInstance().record("on_patch_sdk_install_success", JsonObject().apply {
                addProperty("version", 1)
            })
        } else {
            Logger.d("install patch sdk: $patchSdkName, on error")
        }
        // Unit is never null, so every code, success or error, emits exactly one item.
        Unit
    }

    /**
     * 公共渠道心跳
     */
    private suspend fun FlowCollector<Unit>.pubChannelHeartbeat() {
        // This is effectively endless until the collector is cancelled at delay or emit. The first
        // beat comes 30 s after collection starts, matching the 30 passed to reportHeartbeat.
        for (i in 0..Int.MAX_VALUE) {
            delay(30_000)
            Logger.i("------ 用户在线心跳 ------")
            // 上报公共渠道在线心跳
            reportPubChannelHeartbeat()
            emit(Unit)
        }
    }

    private fun reportPubChannelHeartbeat() {
        // The heartbeat result is ignored, so a failed report never stops the loop.
        SdkApiProvider.getInstanceLazy().reportHeartbeat(30, Channel.PUB_CHANNEL) { _, _ -> }
    }

    /**
     * vip渠道心跳
     */
    private suspend fun FlowCollector<Unit>.vipChannelHeartbeat() {
        for (i in 0..Int.MAX_VALUE) {
            delay(30_000)
            Logger.i("------ 用户在线心跳 ------")
            // 上报VIP渠道在线心跳
            reportVipChannelHeartbeat()
            emit(Unit)
        }
    }

    private fun reportVipChannelHeartbeat() {
        SdkApiProvider.getInstanceLazy().reportHeartbeat(30, Channel.VIP_CHANNEL) { _, _ -> }
    }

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
