/*
 * Holds robot FAQ settings read from JSON: an overload interval, a miss count, prompt texts and a
 * hot list. Equality and hashing cover all five fields, so two configs match only when every value
 * matches.
 */
package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.defaultGson
import com.google.gson.annotations.SerializedName

internal class RobotFaqConfig(

    @SerializedName("overload_interval")
    val overloadInterval: Long,

    @SerializedName("overload_prompt_dsl")
    private val overloadPromptDsl: String,

    @SerializedName("faq_miss_count")
    val faqMissCount: Int,

    @SerializedName("faq_miss_prompt_dsl")
    private val faqMissPromptDsl: String,

    @SerializedName("hot_list")
    private val hotList: List<Any>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RobotFaqConfig) return false

        if (overloadInterval != other.overloadInterval) return false
        if (overloadPromptDsl != other.overloadPromptDsl) return false
        if (faqMissCount != other.faqMissCount) return false
        if (faqMissPromptDsl != other.faqMissPromptDsl) return false
        // List equality is by order and by element, so the elements' own equals decides the result
        // for this untyped list.
        if (hotList != other.hotList) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are combined in the same order equals checks them, so equal configs hash equally.
        // The Int field is added as is; for example, faqMissCount 3 adds 3 after multiplying by
        // 31.
        var result = overloadInterval.hashCode()
        result = 31 * result + overloadPromptDsl.hashCode()
        result = 31 * result + faqMissCount
        result = 31 * result + faqMissPromptDsl.hashCode()
        result = 31 * result + hotList.hashCode()
        return result
    }

    override fun toString(): String {
        // Writes every field, private ones included, with the shared defaultGson instance.
        return defaultGson.toJson(this)
    }
}
