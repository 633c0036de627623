package cn.evmevex.ylink.impl

import cn.evmevex.ylink.base.ICallback

/**
 * Relays a (code, message) result to ICallback: code 0 passes through, and any other code keeps
 * its code but gets a fixed failure text.
 */
internal class VipStatusResultHandler(
    private val callback: ICallback,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        if (code == 0) {
            callback.onResult(code, message)
        } else {
            callback.onResult(code, "获取验证状态失败")
        }
    }
}
