/*
 * A shared Gson instance that writes characters such as < and & as-is rather than escaping them.
 */
package cn.evmevex.ylink.impl.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val defaultGson: Gson = GsonBuilder().disableHtmlEscaping().create()
