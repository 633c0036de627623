/*
 * Builds and copies FlowsrvReq messages through a Kotlin receiver block. flowsrvReq wraps a fresh
 * builder in Dsl, runs the block against it and builds the result; copy starts instead from the
 * existing message's toBuilder(), so the receiver message is left as it was. Dsl keeps the builder
 * private and forwards each read, write and clear of accessToken to it.
 */
package cn.evmevex.ylink.base.network.rpc

@kotlin.jvm.JvmName("-initializeflowsrvReq")
inline fun flowsrvReq(block: cn.evmevex.ylink.base.network.rpc.FlowsrvReqKt.Dsl.() -> kotlin.Unit): cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq =
  cn.evmevex.ylink.base.network.rpc.FlowsrvReqKt.Dsl._create(cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq.newBuilder()).apply { block() }._build()
object FlowsrvReqKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline functions flowsrvReq and copy reach this internal
       * factory and _build once they are inlined into callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq = _builder.build()

    var accessToken: kotlin.String
      @JvmName("getAccessToken")
      get() = _builder.getAccessToken()
      @JvmName("setAccessToken")
      set(value) {
        _builder.setAccessToken(value)
      }
    fun clearAccessToken() {
      _builder.clearAccessToken()
    }
  }
}
@kotlin.jvm.JvmSynthetic
inline fun cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq.copy(block: cn.evmevex.ylink.base.network.rpc.FlowsrvReqKt.Dsl.() -> kotlin.Unit): cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq =
  cn.evmevex.ylink.base.network.rpc.FlowsrvReqKt.Dsl._create(this.toBuilder()).apply { block() }._build()
