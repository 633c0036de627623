/*
 * Extension functions on the gRPC coroutine stub open a server stream, decrypt each reply's
 * payload and pass it to a callback with code 0. A non-zero reply code, the end of the stream or a
 * failure all end in the catch step, which reports ErrorCode.CHANNEL_ERROR, except for the
 * shutdownNow message. Each call starts collection in a new IO scope and returns at once, with no
 * handle to cancel it. Because flowOn comes after them, onEach and catch run on the Main
 * dispatcher, so callbacks arrive there.
 */
package cn.evmevex.ylink.base.network

import android.text.TextUtils
import cn.evmevex.ylink.base.drive.SdkNativeDrive.decrypt
import cn.evmevex.ylink.base.entity.ErrorCode
import cn.evmevex.ylink.base.network.rpc.FlowsrvGrpcKt
import cn.evmevex.ylink.base.network.rpc.FlowsrvProto
import cn.evmevex.ylink.base.support.Logger
import io.grpc.Metadata
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

object RpcRequest {

    /**
     * The inner connect(request, headers) call resolves to the stub's own member, because members
     * win over extensions, so this does not recurse.
     */
    fun FlowsrvGrpcKt.FlowsrvCoroutineStub.connect(
        request: FlowsrvProto.FlowsrvReq,
        headers: Metadata = Metadata(),
        callback: (Int, String) -> Unit
    ) {
        // A normal end of the stream is reported as an error by the catch below; a failure keeps
        // its own message, so a deliberate shutdown can be told apart.
        connect(request, headers).onCompletion { cause ->
            if (cause == null) throw IllegalStateException("聊天通道已断开")

        }.onEach {
                    // Throwing here stops collection, so later replies are dropped and the
                    // server's msg reaches the callback as a CHANNEL_ERROR.
                    if (it.code != 0) throw IllegalStateException(it.msg)

                    // The payload bytes are read as UTF-8 text, then decrypted natively before
                    // logging.
                    val source = it.data.toStringUtf8().decrypt()
                    Logger.logHandler("gRPC返回内容: $source\n")
                    Logger.d("gRPC返回内容: $source")
                    callback(0, source)
                }.catch { cause ->
                    val msg = if (TextUtils.isEmpty(cause.message)) "网络发生异常" else cause.message!!
                    // a deliberate channel shutdown is not reported as an error
                    if (msg =="UNAVAILABLE: Channel shutdownNow invoked" ){
                        // Returning without emitting completes the flow quietly, so the callback
                        // is never invoked.
                        return@catch
                    }

                    Logger.logHandler("gRPC返回内容: $msg\n")
                    Logger.e("gRPC返回内容: $msg")
                    callback(ErrorCode.CHANNEL_ERROR,msg)
                }.flowOn(Dispatchers.Main).launchIn(CoroutineScope(Dispatchers.IO))
    }


    /**
     * Runs the same pipeline as connect, but against the stub's connectPub stream.
     */
    fun FlowsrvGrpcKt.FlowsrvCoroutineStub.connectPub(
        request: FlowsrvProto.FlowsrvReq,
        headers: Metadata = Metadata(),
        callback: (Int, String) -> Unit
    ) {
        Logger.d("connectPub")
        connectPub(request, headers).onCompletion { cause ->
            if (cause == null) throw IllegalStateException("聊天通道已断开")

        }.onEach {
            if (it.code != 0) throw IllegalStateException(it.msg)

            val source = it.data.toStringUtf8().decrypt()
            Logger.logHandler("gRPC返回内容: $source\n")
            Logger.d("gRPC返回内容: $source")
            callback(0, source)
        }.catch { cause ->
            val msg = if (TextUtils.isEmpty(cause.message)) "网络发生异常" else cause.message!!
            // a deliberate channel shutdown is not reported as an error
            if (msg =="UNAVAILABLE: Channel shutdownNow invoked" ){
                return@catch
            }
            Logger.logHandler("gRPC返回内容: $msg\n")
            Logger.e("gRPC返回内容: $msg")
            callback(ErrorCode.CHANNEL_ERROR,msg)
        }.flowOn(Dispatchers.Main).launchIn(CoroutineScope(Dispatchers.IO))
    }

}
