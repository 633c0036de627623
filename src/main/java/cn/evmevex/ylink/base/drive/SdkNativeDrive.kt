/*
 * Exposes native string transforms as String extensions. The native library loads when the object
 * is first accessed, before any call can run.
 */
package cn.evmevex.ylink.base.drive

internal object SdkNativeDrive {

    init {
        System.loadLibrary("ylinksdk")
    }

    /**
     * 加密
     */
    fun String.encrypt(): String {
        return handleEncrypt(this)
    }

    /**
     * 解密
     */
    fun String.decrypt(): String {
        return handleDecrypt(this)
    }

    private external fun handleEncrypt(raw: String): String

    private external fun handleDecrypt(enc: String): String

}
