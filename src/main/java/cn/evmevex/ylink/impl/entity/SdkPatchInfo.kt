/*
 * Holds the patch URL and version from JSON, with value equality over both fields and JSON output
 * from toString.
 */
package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.defaultGson
import com.google.gson.annotations.SerializedName

internal class SdkPatchInfo(

    @SerializedName("patch_sdk_url")
    val patchSdkUrl: String,

    @SerializedName("patch_sdk_version")
    val patchSdkVersion: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkPatchInfo) return false

        if (patchSdkUrl != other.patchSdkUrl) return false
        if (patchSdkVersion != other.patchSdkVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = patchSdkUrl.hashCode()
        // The Long version is hashed through Long.hashCode, which folds its high and low 32 bits
        // together, and then combined with 31.
        result = 31 * result + patchSdkVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return defaultGson.toJson(this)
    }
}
