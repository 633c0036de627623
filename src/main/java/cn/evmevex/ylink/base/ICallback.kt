/*
 * Result sink for SDK operations: a numeric code plus text.
 */
package cn.evmevex.ylink.base

interface ICallback {
    fun onResult(code: Int, result: String)
}
