/*
 * Names the two channel kinds the SDK handles, VIP and public.
 */
package cn.evmevex.ylink.base.entity

enum class Channel {
    VIP_CHANNEL, PUB_CHANNEL
}
