package cn.evmevex.ylink.base.entity

/**
 * The two chat channel kinds: VIP and public.
 */
internal enum class Channel {
    VIP_CHANNEL, PUB_CHANNEL
}
