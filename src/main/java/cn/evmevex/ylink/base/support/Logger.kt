/*
 * Formats any value, listing arrays element by element, writes it to Logcat at debug, info or
 * error level, and then passes the same text to the optional logger field; the one-argument
 * methods use a fixed tag, and logHandler separately posts raw text to an optional Handler.
 */
package cn.evmevex.ylink.base.support

import android.os.Handler
import android.os.Message
import android.util.Log
import cn.evmevex.ylink.base.ILogger

object Logger {
    var logger: ILogger? = null
    @JvmField
    var handler: Handler? = null

    @JvmStatic
    fun d(o: Any?) {
        d("ylink-sdk", o)
    }

    @JvmStatic
    fun e(o: Any?) {
        e("ylink-sdk", o)
    }

    @JvmStatic
    fun i(o: Any?) {
        i("ylink-sdk", o)
    }

    @JvmStatic
    fun logHandler(msg: String) {
        // Does nothing while handler is null; otherwise the text goes out as the message obj with
        // what set to 10001, so the receiving Handler must check that code.
        handler?.apply {
            val message = Message.obtain()
            message.what = 10001
            message.obj = msg
            sendMessage(message)
        }
    }

    @JvmStatic
    fun d(tag: String, o: Any?) {
        emit(o, Log.DEBUG, tag)
    }

    @JvmStatic
    fun e(tag: String, o: Any?) {
        emit(o, Log.ERROR, tag)
    }

    @JvmStatic
    fun i(tag: String, o: Any?) {
        emit(o, Log.INFO, tag)
    }

    private fun emit(o: Any?, priority: Int, tag: String) {
        // Arrays are read through reflection so that primitive arrays work too: an int array
        // holding 1 and 2 becomes "int[] [ 1, 2 ] ", and a null value becomes the text null.
        val msg = o?.let {
            val objType = it.javaClass
            if (it.javaClass.isArray) {
                val buf = StringBuilder(objType.simpleName).append(" [ ")
                val length = java.lang.reflect.Array.getLength(it)
                (0 until length).forEach { i ->
                    if (i != 0) buf.append(", ")
                    buf.append(java.lang.reflect.Array.get(it, i))
                }
                return@let buf.append(" ] ").toString()
            } else {
                return@let it.toString()
            }
        } ?: "null"
        when(priority) {
            Log.ERROR ->{
                Log.e(tag, msg)
            }
            Log.INFO -> {
                Log.i(tag, msg)
            }
            Log.DEBUG -> {
                Log.d(tag, msg)
            }
            else -> {
                Log.d(tag, msg)
            }
        }
        // Runs after the Logcat write and receives exactly the string written there.
        logger?.log(msg)
    }
}
