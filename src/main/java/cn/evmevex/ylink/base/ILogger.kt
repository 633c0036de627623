/*
 * Log sink that YLinkSdk.setLogger places into Logger.logger.
 */
package cn.evmevex.ylink.base

interface ILogger {
    fun log(msg: String)
}
