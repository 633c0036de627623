/*
 * Gives one shared, lazily created recorder that sends a named event with a JSON payload through
 * SdkApiProvider and logs the outcome at debug level.
 */
package cn.evmevex.ylink.impl.analytics

import cn.evmevex.ylink.base.support.Logger
import cn.evmevex.ylink.impl.network.SdkApiProvider
import com.google.gson.JsonObject

class Eventz private constructor() {

    companion object {
        /**
         * With SYNCHRONIZED, concurrent first reads of instance still create only one Eventz.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Eventz() }
        val instance by instanceLazy
    }

    /**
     * pv is appended to the log when the callback runs, so any later change the caller makes to pv
     * shows up in the log text.
     */
    fun record(pn: String, pv: JsonObject = JsonObject()) {
        SdkApiProvider.instance.recordEventz(pn, pv) { code, result ->
            val logBuilder = StringBuilder().append("record pn: ").append(pn)
                .append(", pv: ").append(pv)
            // Any code other than 0 is logged as an error, with result as its text.
            if (code == 0) {
                logBuilder.append(", on success")
            } else {
                logBuilder.append(", on error: ").append(result)
            }
            Logger.d(logBuilder.toString())
        }
    }

}
