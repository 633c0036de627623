/*
 * Holds robot transform settings from JSON: a keyword list and two cancel prompt texts. Every
 * field is private, so instances can only be compared, hashed or printed.
 */
package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.defaultGson
import com.google.gson.annotations.SerializedName

internal class RobotTransformConfig(

    @SerializedName("keyword")
    private val keyword: List<String>,

    @SerializedName("cancel_prompt_dsl")
    private val cancelPromptDsl: String,

    @SerializedName("busy_cancel_prompt_dsl")
    private val busyCancelPromptDsl: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RobotTransformConfig) return false

        // The keyword lists must hold the same strings in the same order; ["a","b"] and ["b","a"]
        // differ.
        if (keyword != other.keyword) return false
        if (cancelPromptDsl != other.cancelPromptDsl) return false
        if (busyCancelPromptDsl != other.busyCancelPromptDsl) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing starts from the list hash and then folds in both prompts with 31, matching the
        // field order equals checks.
        var result = keyword.hashCode()
        result = 31 * result + cancelPromptDsl.hashCode()
        result = 31 * result + busyCancelPromptDsl.hashCode()
        return result
    }

    override fun toString(): String {
        return defaultGson.toJson(this)
    }

}
