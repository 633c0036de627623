/*
 * Holds one channel message that Gson reads from JSON. The private no-arg constructor leaves
 * creation to Gson, and only opt, payload and receiverChannelType can be read outside the class.
 */
package cn.evmevex.ylink.impl.entity

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

internal class ChannelMessage {

    private constructor()

    companion object

    /**
     * Gson runs the no-arg constructor, so each default below stays in place when its JSON key is
     * missing; for example, opt stays -1.
     */
    @SerializedName("create_ts")
    private var createTs: Long = 0

    @SerializedName("opt")
    var opt: Int = -1
        private set

    @SerializedName("payload")
    var payload: String = ""
        private set

    @SerializedName("sender_id")
    private var senderId: String = ""

    @SerializedName("sender_channel_type")
    private var senderChannelType: Int = -1

    @SerializedName("receiver_id")
    private var receiverId: String = ""

    @SerializedName("receiver_channel_type")
    var receiverChannelType: Int = -1
        private set

    @SerializedName("game_id")
    private var gameId: String = ""

    @SerializedName("app_id")
    private var appId: String = ""

    @SerializedName("user_type")
    private var userType: Int = -1

    @SerializedName("ext")
    private var ext: String = ""

    override fun toString(): String {
        // Serializes every field, private ones included, under its JSON key name, using a new Gson
        // instance on each call.
        return Gson().toJson(this)
    }

}
