/*
 * Builds and copies FlowsrvResp messages through a Kotlin receiver block, in the same shape as the
 * request builder. flowsrvResp starts from an empty builder and copy from toBuilder() of an
 * existing message; the block sets fields on Dsl, which passes each get, set and clear of code,
 * data and msg straight to the wrapped builder before _build produces the message.
 */
package cn.evmevex.ylink.base.network.rpc

@kotlin.jvm.JvmName("-initializeflowsrvResp")
inline fun flowsrvResp(block: cn.evmevex.ylink.base.network.rpc.FlowsrvRespKt.Dsl.() -> kotlin.Unit): cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp =
  cn.evmevex.ylink.base.network.rpc.FlowsrvRespKt.Dsl._create(cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp.newBuilder()).apply { block() }._build()
object FlowsrvRespKt {
  // ProtoDslMarker keeps an outer Dsl's setters out of implicit reach inside nested DSL blocks.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp.Builder): Dsl = Dsl(builder)
    }

    /**
     * Called once by flowsrvResp and copy, after the block has run.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp = _builder.build()

    var code: kotlin.Int
      @JvmName("getCode")
      get() = _builder.getCode()
      @JvmName("setCode")
      set(value) {
        _builder.setCode(value)
      }
    fun clearCode() {
      _builder.clearCode()
    }

    /**
     * data holds raw bytes as a ByteString rather than a String.
     */
    var data: com.google.protobuf.ByteString
      @JvmName("getData")
      get() = _builder.getData()
      @JvmName("setData")
      set(value) {
        _builder.setData(value)
      }
    fun clearData() {
      _builder.clearData()
    }

    var msg: kotlin.String
      @JvmName("getMsg")
      get() = _builder.getMsg()
      @JvmName("setMsg")
      set(value) {
        _builder.setMsg(value)
      }
    fun clearMsg() {
      _builder.clearMsg()
    }
  }
}
@kotlin.jvm.JvmSynthetic
inline fun cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp.copy(block: cn.evmevex.ylink.base.network.rpc.FlowsrvRespKt.Dsl.() -> kotlin.Unit): cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp =
  cn.evmevex.ylink.base.network.rpc.FlowsrvRespKt.Dsl._create(this.toBuilder()).apply { block() }._build()
