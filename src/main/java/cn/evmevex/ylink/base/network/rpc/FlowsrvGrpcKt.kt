package cn.evmevex.ylink.base.network.rpc

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.ServerServiceDefinition
import io.grpc.ServiceDescriptor
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls
import io.grpc.kotlin.ServerCalls
import io.grpc.kotlin.StubFor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow

/**
 * Holder for Kotlin coroutine-based client and server APIs for flowsrv.Flowsrv.
 */
object FlowsrvGrpcKt {
  /**
   * Fully qualified service name. gRPC routes each call by "flowsrv.Flowsrv/<method>", so this
   * must match the name the server registers.
   */
  const val SERVICE_NAME: String = "flowsrv.Flowsrv"

  @JvmStatic
  val serviceDescriptor: ServiceDescriptor
    get() = FlowsrvGrpc.getServiceDescriptor()

  /**
   * All three methods are server-streaming and share the same request and response types, so they
   * differ only by descriptor.
   */
  val connectMethod: MethodDescriptor<FlowsrvProto.FlowsrvReq, FlowsrvProto.FlowsrvResp>
    @JvmStatic
    get() = FlowsrvGrpc.getConnectMethod()

  val connectPubMethod: MethodDescriptor<FlowsrvProto.FlowsrvReq, FlowsrvProto.FlowsrvResp>
    @JvmStatic
    get() = FlowsrvGrpc.getConnectPubMethod()

  val connectKfMethod: MethodDescriptor<FlowsrvProto.FlowsrvReq, FlowsrvProto.FlowsrvResp>
    @JvmStatic
    get() = FlowsrvGrpc.getConnectKfMethod()

  /**
   * A stub for issuing RPCs to a(n) flowsrv.Flowsrv service as suspending coroutines.
   */
  @StubFor(FlowsrvGrpc::class)
  class FlowsrvCoroutineStub @JvmOverloads constructor(
    channel: Channel,
    callOptions: CallOptions = CallOptions.DEFAULT
  ) : AbstractCoroutineStub<FlowsrvCoroutineStub>(channel, callOptions) {
    // Required by AbstractCoroutineStub. Stubs derived with new call options are rebuilt through
    // this, so it must return this concrete type.
    override fun build(channel: Channel, callOptions: CallOptions): FlowsrvCoroutineStub =
        FlowsrvCoroutineStub(channel, callOptions)

    /**
     * Returns a [Flow] that, when collected, executes this RPC and emits responses from the
     * server as they arrive.  The flow terminates with normal status when the server completes
     * the response stream normally.
     * 
     * If an error occurs, the flow throws [io.grpc.StatusException]
     * or [io.grpc.StatusRuntimeException].
     */
    fun connect(request: FlowsrvProto.FlowsrvReq, headers: Metadata = Metadata()): Flow<FlowsrvProto.FlowsrvResp> = ClientCalls.serverStreamingRpc(
        channel,
        FlowsrvGrpc.getConnectMethod(),
        request,
        callOptions,
        headers
    )

    /**
     * Returns a [Flow] that, when collected, executes this RPC and emits responses from the
     * server as they arrive.  The flow terminates with normal status when the server completes
     * the response stream normally.
     * 
     * If an error occurs, the flow throws [io.grpc.StatusException]
     * or [io.grpc.StatusRuntimeException].
     */
    fun connectPub(request: FlowsrvProto.FlowsrvReq, headers: Metadata = Metadata()): Flow<FlowsrvProto.FlowsrvResp> = ClientCalls.serverStreamingRpc(
        channel,
        FlowsrvGrpc.getConnectPubMethod(),
        request,
        callOptions,
        headers
    )

    /**
     * Returns a [Flow] that, when collected, executes this RPC and emits responses from the
     * server as they arrive.  The flow terminates with normal status when the server completes
     * the response stream normally.
     * 
     * If an error occurs, the flow throws [io.grpc.StatusException]
     * or [io.grpc.StatusRuntimeException].
     */
    fun connectKf(request: FlowsrvProto.FlowsrvReq, headers: Metadata = Metadata()): Flow<FlowsrvProto.FlowsrvResp> = ClientCalls.serverStreamingRpc(
        channel,
        FlowsrvGrpc.getConnectKfMethod(),
        request,
        callOptions,
        headers
    )
  }

  /**
   * Skeletal implementation of the flowsrv.Flowsrv service based on Kotlin coroutines.
   */
  public abstract class FlowsrvCoroutineImplBase(
    coroutineContext: CoroutineContext = EmptyCoroutineContext
  ) : AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Returns a [Flow] of responses to an RPC for flowsrv.Flowsrv.connect.
     * 
     * The default implementation of this method fails with an [UNIMPLEMENTED status][Status.UNIMPLEMENTED].
     * Override this method to provide an implementation.
     * The [request] parameter is the single request message from the client.
     */
    public open fun connect(request: FlowsrvProto.FlowsrvReq): Flow<FlowsrvProto.FlowsrvResp> = throw
        /**
         * Thrown when the function is called, not when a flow is collected. A method that is not
         * overridden fails the call with UNIMPLEMENTED before any response is sent.
         */
        StatusException(Status.UNIMPLEMENTED.withDescription("Method flowsrv.Flowsrv.connect is unimplemented"))

    /**
     * Returns a [Flow] of responses to an RPC for flowsrv.Flowsrv.connectPub.
     * 
     * The default implementation of this method fails with an [UNIMPLEMENTED status][Status.UNIMPLEMENTED].
     * Override this method to provide an implementation.
     * The [request] parameter is the single request message from the client.
     */
    public open fun connectPub(request: FlowsrvProto.FlowsrvReq): Flow<FlowsrvProto.FlowsrvResp> = throw
        /**
         * Same as connect: an unoverridden connectPub fails with UNIMPLEMENTED as soon as it is
         * called.
         */
        StatusException(Status.UNIMPLEMENTED.withDescription("Method flowsrv.Flowsrv.connectPub is unimplemented"))

    /**
     * Returns a [Flow] of responses to an RPC for flowsrv.Flowsrv.connectKf.
     * 
     * The default implementation of this method fails with an [UNIMPLEMENTED status][Status.UNIMPLEMENTED].
     * Override this method to provide an implementation.
     * The [request] parameter is the single request message from the client.
     */
    public open fun connectKf(request: FlowsrvProto.FlowsrvReq): Flow<FlowsrvProto.FlowsrvResp> = throw
        /**
         * Same as connect: an unoverridden connectKf fails with UNIMPLEMENTED as soon as it is
         * called.
         */
        StatusException(Status.UNIMPLEMENTED.withDescription("Method flowsrv.Flowsrv.connectKf is unimplemented"))

    /**
     * Final, so subclasses override the handlers but not the binding. A method missing here is not
     * served even if overridden, and each descriptor must be paired with its own handler.
     */
    final override fun bindService(): ServerServiceDefinition =
      ServerServiceDefinition.builder(FlowsrvGrpc.getServiceDescriptor())
        .addMethod(ServerCalls.serverStreamingServerMethodDefinition(
          context = this.context,
          descriptor = FlowsrvGrpc.getConnectMethod(),
          implementation = ::connect
        ))
        .addMethod(ServerCalls.serverStreamingServerMethodDefinition(
          context = this.context,
          descriptor = FlowsrvGrpc.getConnectPubMethod(),
          implementation = ::connectPub
        ))
        .addMethod(ServerCalls.serverStreamingServerMethodDefinition(
          context = this.context,
          descriptor = FlowsrvGrpc.getConnectKfMethod(),
          implementation = ::connectKf
        )).build()
  }
}
