/*
 * Adapts a (code, message) result to ICallback; failures keep their code, so callers can still
 * tell error kinds apart.
 */
package cn.evmevex.ylink.impl

import cn.evmevex.ylink.base.ICallback

/**
 * (code, message) -> code==0 直接透传，否则报"获取历史聊天记录失败"兜底文案。
 */
internal class HistoryMsgResultHandler(
    private val callback: ICallback,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        if (code == 0) {
            callback.onResult(code, message)
        } else {
            callback.onResult(code, "获取历史聊天记录失败")
        }
    }
}
