/*
 * Holds only constants. The user types are plain ints, 0 and 1, which callers compare directly.
 */
package cn.evmevex.ylink.base.entity

// 请求头、kv 存储使用到的key及用户类型
internal object GlobalKey {
    const val HEADER_AUTHORIZATION = "Authorization"
    const val HEADER_YLINK_SDK_PLATFORM = "YLink-Sdk-Platform"
    const val HEADER_YLINK_SDK_VERSION = "YLink-Sdk-Version"
    const val KV_PERMISSION_STATUS = "permission_status"
    const val USER_TYPE_NORMAL_PLAYER = 0 //普通玩家
    const val USER_TYPE_VIP_PLAYER = 1 //vip玩家
}
