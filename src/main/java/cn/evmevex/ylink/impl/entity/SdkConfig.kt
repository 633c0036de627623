/*
 * Groups the parsed configuration sections: patch info plus the four robot sections. Equality and
 * hashing delegate to each section's own equals and hashCode, so two configs match only when every
 * section matches field by field.
 */
package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.defaultGson
import com.google.gson.annotations.SerializedName

internal class SdkConfig(

    @SerializedName("sdk_conf")
    val sdkConf: SdkPatchInfo,

    @SerializedName("robot_kf_info")
    val robotKfInfo: RobotKfInfo,

    @SerializedName("robot_nav_conf")
    val robotNavConf: RobotNavConfig,

    @SerializedName("robot_transform_conf")
    val robotTransformConf: RobotTransformConfig,

    @SerializedName("robot_faq_conf")
    val robotFaqConf: RobotFaqConfig
) {

    /**
     * Each comparison below uses the nested class's value equality, not identity, so two
     * separately parsed but identical configs are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkConfig) return false

        if (sdkConf != other.sdkConf) return false
        if (robotKfInfo != other.robotKfInfo) return false
        if (robotNavConf != other.robotNavConf) return false
        if (robotTransformConf != other.robotTransformConf) return false
        if (robotFaqConf != other.robotFaqConf) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the section hashes with 31 in equals order, so any change inside a nested
        // section changes this hash.
        var result = sdkConf.hashCode()
        result = 31 * result + robotKfInfo.hashCode()
        result = 31 * result + robotNavConf.hashCode()
        result = 31 * result + robotTransformConf.hashCode()
        result = 31 * result + robotFaqConf.hashCode()
        return result
    }

    override fun toString(): String {
        // Writes the nested sections as nested JSON objects under their own key names.
        return defaultGson.toJson(this)
    }
}
