/*
 * Holds the robot kf profile strings read from JSON: nickname, avatar URL, alias and the two term
 * texts. Every field is private, so outside code can only compare, hash or print an instance.
 */
package cn.evmevex.ylink.impl.entity

import cn.evmevex.ylink.impl.ext.defaultGson
import com.google.gson.annotations.SerializedName

internal class RobotKfInfo(

    @SerializedName("nickname")
    private val nickname: String,

    @SerializedName("avatar_url")
    private val avatarUrl: String,

    @SerializedName("alias")
    private val alias: String,

    @SerializedName("unknown_problem_terms")
    private val unknownProblemTerms: String,

    @SerializedName("known_problem_terms")
    private val knownProblemTerms: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RobotKfInfo) return false

        // All five strings must match exactly and are case-sensitive; an empty string matches only
        // another empty string.
        if (nickname != other.nickname) return false
        if (avatarUrl != other.avatarUrl) return false
        if (alias != other.alias) return false
        if (unknownProblemTerms != other.unknownProblemTerms) return false
        if (knownProblemTerms != other.knownProblemTerms) return false

        return true
    }

    override fun hashCode(): Int {
        // Each string hash is folded in with the 31 multiplier, in the same order equals uses, so
        // equal instances hash equally.
        var result = nickname.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + alias.hashCode()
        result = 31 * result + unknownProblemTerms.hashCode()
        result = 31 * result + knownProblemTerms.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the private fields through defaultGson under their JSON names.
        return defaultGson.toJson(this)
    }
}
