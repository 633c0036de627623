/*
 * Integer codes that select the online, test or debug host environment.
 */
package cn.evmevex.ylink.base.entity

internal object HostModel {
    const val HOST_MODEL_ENV_ONLINE = 0
    const val HOST_MODEL_ENV_TEST = 1
    const val HOST_MODEL_ENV_DEBUG = 2
}
