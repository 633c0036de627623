/*
 * This singleton opens gRPC streaming connections to the flow service. The host, port and scheme
 * come from ServiceUrls.flowsrvBase. connectPub and connect each own one channel field: every call
 * shuts down that field's current channel first, builds a fresh one, and starts the stream with
 * the session token and two SDK metadata headers. shutdown closes both channels.
 * ServiceUrls.loadServices must run before the first connect, because the URL is read once.
 */
package cn.evmevex.ylink.impl.network

import android.content.Context
import cn.evmevex.ylink.base.network.RpcRequest
import cn.evmevex.ylink.base.network.rpc.FlowsrvGrpcKt
import cn.evmevex.ylink.base.network.rpc.FlowsrvProto
import cn.evmevex.ylink.impl.entity.SdkBackgroundInfo
import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.android.AndroidChannelBuilder
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

class SdkRpcProvider private constructor() {

    companion object {
        /**
         * SYNCHRONIZED ensures that concurrent first accesses construct only one provider.
         */
        val instance: SdkRpcProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SdkRpcProvider()
        }
    }

    /**
     * This is parsed lazily on first channel build and cached, so a later loadServices call does
     * not change the address used.
     */
    private val url by lazy {
        URL(ServiceUrls.flowsrvBase)
    }

    private var pubChannel: ManagedChannel? = null
    private var connectChannel: ManagedChannel? = null

    private fun buildChannel(context: Context): ManagedChannel {
        val builder = AndroidChannelBuilder.forAddress(url.host, url.port)
            .context(context.applicationContext)
        if (url.protocol.equals("http", ignoreCase = true)) {
            builder.usePlaintext()
        } else {
            builder.useTransportSecurity()
        }
        // Pings continue while no call is active, and call work runs on the coroutine IO
        // dispatcher's threads.
        return builder
            .keepAliveWithoutCalls(true)
            .executor(Dispatchers.IO.asExecutor())
            .build()
    }

    fun connectPub(context: Context, callback: (errno: Int, err: String) -> Unit) {
        // A channel left from an earlier stream is closed before it is replaced.
        shutdownPubChannel()
        pubChannel = buildChannel(context)
        val stub = FlowsrvGrpcKt.FlowsrvCoroutineStub(pubChannel!!)
        val req = FlowsrvProto.FlowsrvReq.newBuilder()
            .setAccessToken(SdkBackgroundInfo.instance.token)
            .build()
        // Both requests carry the same version and platform headers, alongside the access token
        // inside the request body.
        val metadata = Metadata().apply {
            put(Metadata.Key.of("YLink-Sdk-Version", Metadata.ASCII_STRING_MARSHALLER), "2")
            put(Metadata.Key.of("YLink-Sdk-Platform", Metadata.ASCII_STRING_MARSHALLER), "Android")
        }
        // connectPub is resolved as an extension brought into scope by RpcRequest. The callback
        // receives an error number and a message.
        with(RpcRequest) { stub.connectPub(req, metadata, callback) }
    }

    /**
     * This mirrors connectPub but uses the connect RPC and its own channel field, so the two
     * streams can run side by side.
     */
    fun connect(context: Context, callback: (errno: Int, err: String) -> Unit) {
        shutdownConnectChannel()
        connectChannel = buildChannel(context)
        val stub = FlowsrvGrpcKt.FlowsrvCoroutineStub(connectChannel!!)
        val req = FlowsrvProto.FlowsrvReq.newBuilder()
            .setAccessToken(SdkBackgroundInfo.instance.token)
            .build()
        val metadata = Metadata().apply {
            put(Metadata.Key.of("YLink-Sdk-Version", Metadata.ASCII_STRING_MARSHALLER), "2")
            put(Metadata.Key.of("YLink-Sdk-Platform", Metadata.ASCII_STRING_MARSHALLER), "Android")
        }
        with(RpcRequest) { stub.connect(req, metadata, callback) }
    }

    fun shutdown() {
        // This cancels a cancellable child of the calling thread's current gRPC context before
        // both channels are torn down.
        io.grpc.Context.current().withCancellation().cancel(null)
        shutdownConnectChannel()
        shutdownPubChannel()
    }

    fun shutdownPubChannel() {
        // shutdownNow cancels in-flight calls right away. Clearing the field makes repeated calls
        // harmless.
        pubChannel?.shutdownNow()
        pubChannel = null
    }

    fun shutdownConnectChannel() {
        connectChannel?.shutdownNow()
        connectChannel = null
    }
}
