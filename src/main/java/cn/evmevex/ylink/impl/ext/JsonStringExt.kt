/*
 * These String extensions read claims from a three-part, dot-separated token. decodePayload
 * base64url-decodes the middle segment, and both getters parse that text as a JSON object and look
 * up one key. Each getter has its own fallback: -1 for an int and "" for a string.
 */
package cn.evmevex.ylink.impl.ext

import android.text.TextUtils
import android.util.Base64
import org.json.JSONObject

/**
 * This returns -1 when the token does not split into exactly three parts or the key is absent.
 * There is no catch here, so bad base64, a non-JSON payload or a non-integer value throws to the
 * caller.
 */
fun String.getIntClaim(key: String): Int {
    val payload = decodePayload()
    if (!TextUtils.isEmpty(payload)) {
        val jo = JSONObject(payload)
        if (jo.has(key)) {
            return jo.getInt(key)
        }
    }
    return -1
}

// Decodes the middle (payload) segment of a dot-separated token
private fun String.decodePayload(): String {
    // A token like "a.b.c" yields three parts. "a.b" or "a.b.c.d" fall to the empty-string branch,
    // which both getters treat as "no claims".
    val parts = this.split(".")
    return if (parts.size != 3) {
        ""
    } else {
        String(Base64.decode(parts[1], Base64.URL_SAFE), Charsets.UTF_8)
    }
}

/**
 * Every failure while decoding or parsing is caught and logged. Like a missing key, it ends in "".
 */
fun String.getStringClaim(key: String): String {
    try {
        val payload = decodePayload()
        if (!TextUtils.isEmpty(payload)) {
            val jo = JSONObject(payload)
            if (jo.has(key)) {
                return jo.getString(key)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}
