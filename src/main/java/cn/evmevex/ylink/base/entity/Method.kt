/*
 * Holds method names as strings. PluginLoader's reflective helpers look methods up by such a name,
 * so a value would have to match a public method name exactly, including case, for that lookup to
 * succeed.
 */
package cn.evmevex.ylink.base.entity

object Method {
    const val INSTALL = "install"
    const val RESET_TOKEN = "resetToken"
    const val SET_TOKEN = "setToken"
    const val RELEASE = "release"
    const val REGISTER_ROBOT_MESSAGE_CALLBACK = "registerRobotMessageCallback"
    const val UNREGISTER_ROBOT_MESSAGE_CALLBACK = "unregisterRobotMessageCallback"
    const val REGISTER_PUB_CHANNEL = "registerPubChannel"
    const val REGISTER_VIP_CHANNEL = "registerVipChannel"
    const val UNREGISTER_PUB_CHANNEL = "unregisterPubChannel"
    const val UNREGISTER_VIP_CHANNEL = "unregisterVipChannel"
    /**
     * Reading and updating VIP channel status use separate names. A name lookup also needs
     * matching parameter types.
     */
    const val GET_VIP_CHANNEL_STATUS = "getVipChannelStatus"
    const val UPDATE_VIP_CHANNEL_STATUS = "updateVipChannelStatus"
    /**
     * Show and dismiss names come in pairs for each channel view.
     */
    const val ON_SHOW_VIP_CHAT_VIEW = "onShowVipChatView"
    const val ON_DISMISS_VIP_CHAT_VIEW = "onDismissVipChatView"
    const val ON_SHOW_PUB_CHAT_VIEW = "onShowPubChatView"
    const val ON_DISMISS_PUB_CHAT_VIEW = "onDismissPubChatView"
    const val SEND_TEXT = "sendText"
    const val SEND_IMAGE = "sendImage"
    const val GET_VERSION = "getVersion"
    const val GET_KF_INFO = "getKfInfo"
    const val SEND_QUALITY_REVIEW = "sendQualityReview"
    const val GET_ROBOT_KF_INFO = "getRobotKfInfo"
    const val GET_ROBOT_FAQ_CONF = "getRobotFaqConf"
    const val GET_ROBOT_NAV_CONF = "getRobotNavConf"
    const val GET_ROBOT_TRANSFORM_CONF = "getRobotTransformConf"
    const val GET_HISTORY_MSG = "getHistoryMsg"
    /**
     * The three log names share a prefix but are distinct lookup keys.
     */
    const val SEND_LOG_WITH_PATH = "sendLogWithPath"
    const val SEND_LOG_UNTIL_DAY = "sendLogUntilDay"
    const val SEND_LOG_RECENT_DAY = "sendLogRecentDay"
}
