/*
 * Handles the result of picking an image. A nonzero code ends at once with PARSE_FILE_ERROR.
 * Otherwise the URI is checked for a PNG/JPEG type, copied to a File with toFile, size-limited,
 * compressed by ImageCompressor and sent through SdkApiProvider. Each failing step logs, reports
 * its own ErrorCode and message, and stops there, so the callback gets exactly one result per
 * path.
 */
package cn.evmevex.ylink.impl

import android.content.Context
import android.net.Uri
import cn.evmevex.ylink.base.ICallback
import cn.evmevex.ylink.base.entity.Channel
import cn.evmevex.ylink.base.entity.ErrorCode
import cn.evmevex.ylink.base.ext.toFile
import cn.evmevex.ylink.base.support.Logger
import cn.evmevex.ylink.base.support.compressor.ImageCompressor
import cn.evmevex.ylink.impl.network.SdkApiProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * (code, uri) -> 校验图片类型、解析结果和大小，通过后压缩并发送图片。
 */
internal class UriResolvedHandler(
    private val context: Context,
    private val callback: ICallback,
    private val channel: Channel,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, uriString: String) {
        if (code == 0) {
            val uri = Uri.parse(uriString)
            // getType can return null for an unknown URI; null matches none of the three types and
            // ends in the FILE_MIME_TYPE_ERROR branch.
            val mimeType = context.contentResolver.getType(uri)
            if (mimeType == "image/png" || mimeType == "image/jpeg" || mimeType == "image/jpg") {
                val tmp = uri.toFile(context)
                if (tmp == null) {
                    Logger.e("图片解析异常")
                    callback.onResult(ErrorCode.PARSE_FILE_ERROR, "图片解析异常")
                    return
                }
                // The limit applies to the file before compression and is strict: 5 * 1024 * 1024
                // = 5,242,880 bytes, so a file of exactly that size is rejected.
                if (tmp.length() < 5L * 1024 * 1024) {
                    ImageCompressor.getInstance()
                        .load(tmp)
                        .compress({ file ->
                            Logger.d("compress onSuccess, path: ${file.absolutePath}")
                            SdkApiProvider.instance.sendImage(file, channel) { retCode, msg ->
                                if (retCode == 0) {
                                    // On success, msg must be the text of a JSON object; the
                                    // compressed file's path is added to it, so the caller gets
                                    // the server data plus the local path.
                                    val data: JsonObject = JsonParser.parseString(msg).asJsonObject
                                    data.addProperty("path", file.absolutePath)
                                    callback.onResult(retCode, data.toString())
                                } else {
                                    callback.onResult(retCode, "消息发送失败")
                                }
                            }
                        }) { err ->
                            Logger.e("compress onError, err: $err")
                            callback.onResult(ErrorCode.FILE_COMPRESS_ERROR, "图片压缩发生异常")
                        }
                } else {
                    Logger.e("图片大小超过5M,请重新上传")
                    callback.onResult(ErrorCode.FILE_SIZE_ERROR, "图片大小超过5M,请重新上传")
                }
            } else {
                Logger.e("图片类型异常")
                callback.onResult(ErrorCode.FILE_MIME_TYPE_ERROR, "图片类型异常")
            }
        } else {
            callback.onResult(ErrorCode.PARSE_FILE_ERROR, "图片解析异常")
        }
    }
}
