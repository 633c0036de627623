/*
 * Takes the same code and result-string pair that the lambda passed to GalleryPicker.select
 * receives.
 */
package cn.evmevex.ylink.base.support.picker

interface IPickCallback {
    fun onResult(code: Int, result: String)
}
