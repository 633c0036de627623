/*
 * Mutable holder for a response's code, message and data.
 */
package cn.evmevex.ylink.base.entity

class ResultInfo {
    /**
     * Defaults to SYSTEM_ERROR, so an unfilled object reads as a failure.
     */
    var code = ErrorCode.SYSTEM_ERROR
    var msg = ""
    var data: String = ""

    override fun toString(): String {
        return "ResultInfo(code=$code, msg='$msg', data='$data')"
    }
}
