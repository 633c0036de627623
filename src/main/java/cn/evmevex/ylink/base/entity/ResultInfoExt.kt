/*
 * Parses a JSON reply into ResultInfo and decrypts the data field only on success. JvmName exposes
 * these functions to Java as ResultInfoKt.
 */
@file:JvmName("ResultInfoKt")

package cn.evmevex.ylink.base.entity

import android.text.TextUtils
import cn.evmevex.ylink.base.drive.SdkNativeDrive.decrypt
import org.json.JSONObject

internal fun String.parse(): ResultInfo {
    return ResultInfo().apply {
        val jsonObject = JSONObject(this@parse)
        // getInt and getString throw JSONException when a key is missing. On error codes, data
        // stays empty.
        code = jsonObject.getInt("code")
        msg = jsonObject.getString("msg")
        val rawData = jsonObject.getString("data")
        if (code == ErrorCode.SYSTEM_SUCCESS && !TextUtils.isEmpty(rawData)) {
            data = rawData.decrypt()
        }
    }
}
