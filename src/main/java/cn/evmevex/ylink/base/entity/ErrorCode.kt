package cn.evmevex.ylink.base.entity

/**
 * SDK errorCode
 */
object ErrorCode {
    /**
     * 成功
     */
    const val SYSTEM_SUCCESS = 0

    /**
     * 系统错误
     */
    const val SYSTEM_ERROR = -1

    /**
     * token不可用
     */
    const val TOKEN_ERROR = -2

    /**
     * 连接异常
     */
    const val CHANNEL_ERROR = -3

    /**
     * 操作被拒绝
     */
    const val DENIED_PERMISSION = -4

    /**
     * 重复建立VIP频道
     */
    const val CHANNEL_DUPLICATE_CONNECTION = -5

    /**
     * 发送文件解析错误
     */
    const val PARSE_FILE_ERROR = -1000

    /**
     * 文件过大
     */
    const val FILE_SIZE_ERROR = -1001

    /**
     * 文件压缩错误
     */
    const val FILE_COMPRESS_ERROR = -1002

    /**
     * 文件为未知类型
     */
    const val FILE_MIME_TYPE_ERROR = -1003

    /**
     * 未召回
     */
    const val FAQ_MISS_COUNT_ERROR = -2000

    /**
     * faq检索调用频发
     */
    const val FAQ_SEARCH_OVERLOAD = -2001
}
