/*
 * Holds robot navigation settings from JSON: a title, content, a status code and an item list.
 * Only status can be read outside, and equality and hashing use all four fields.
 */
package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.defaultGson
import com.google.gson.annotations.SerializedName

internal class RobotNavConfig(

    @SerializedName("nav_title")
    private val navTitle: String,

    @SerializedName("nav_content")
    private val navContent: String,

    @SerializedName("status")
    val status: Int,

    @SerializedName("robot_nav_item_list")
    private val robotNavItemList: List<Any>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RobotNavConfig) return false

        if (navTitle != other.navTitle) return false
        if (navContent != other.navContent) return false
        if (status != other.status) return false
        // List equality is by order, so the same items in a different order make two configs
        // unequal.
        if (robotNavItemList != other.robotNavItemList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = navTitle.hashCode()
        result = 31 * result + navContent.hashCode()
        // status is added as is, with no hashing; for example, status 1 on an accumulated 10 gives
        // 310 + 1 = 311.
        result = 31 * result + status
        result = 31 * result + robotNavItemList.hashCode()
        return result
    }

    override fun toString(): String {
        return defaultGson.toJson(this)
    }

}
