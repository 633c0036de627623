/*
 * Reports a status update to ICallback, keeping the code but replacing the incoming msg with fixed
 * text.
 */
package cn.evmevex.ylink.impl

import cn.evmevex.ylink.base.ICallback

internal class VipStatusUpdateHandler(private val callback: ICallback) :
    (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        // Only code 0 counts as success; every other code, including negative ones, gets the
        // failure text.
        val result = when (code) {
            0 -> "更新验证状态成功"
            else -> "更新验证状态失败"
        }
        callback.onResult(code, result)
    }
}
