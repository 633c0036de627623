/*
 * Sends HTTP requests with HttpURLConnection and hands back results as cold Kotlin flows that run
 * on the IO dispatcher. getFile streams a URL into a file and emits 0 on success or -1 on any
 * error. postForm and postJson configure their connection as soon as they are called, but they
 * connect, write the body and read the answer only when the flow is collected. Both pass the
 * answer through readResult and turn every exception into a SYSTEM_ERROR ResultInfo, so the
 * collector gets one result either way, and they disconnect once the flow completes.
 */
package cn.evmevex.ylink.base.network

import android.text.TextUtils
import cn.evmevex.ylink.base.drive.SdkNativeDrive.encrypt
import cn.evmevex.ylink.base.entity.ErrorCode
import cn.evmevex.ylink.base.entity.ResultInfo
import cn.evmevex.ylink.base.entity.parse
import cn.evmevex.ylink.base.support.Logger
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

/**
 * 使用URLConnection 实现 http 、https 请求，包括支持上传文件，
 * 并将解析异步返回处理的封装。
 */
object HttpRequest {

    // 连接超时
    private const val CONNECT_TIMEOUT = 10000

    // 读取超时
    private const val READ_TIMEOUT = CONNECT_TIMEOUT

    /**
     * 获取文件
     *
     * @param url  url地址
     * @param file 保存的文件
     */
    fun getFile(
        url: String, file: File
    ): Flow<Int> {
        // Nothing is downloaded until the flow is collected, and any exception thrown in this
        // block, including a bad URL, reaches the catch below and becomes -1.
        return flow<Int> {
            // An empty url is not sent; the throw is caught below, so the caller sees -1.
            if (TextUtils.isEmpty(url)) throw IllegalStateException("url is empty")
            val targetUrl = URL(url)
            // 如果之前存在,则删除
            if (file.exists()) {
                file.delete()
            }
            targetUrl.openStream().buffered().use { input ->
                FileOutputStream(file).use { output ->
                    val data = ByteArray(1024)
                    var count: Int
                    // The also stores each read count in count, and -1 ends the loop; only count
                    // bytes are written, so a 2500-byte body is written as 1024, 1024 and then 452
                    // bytes.
                    while (input.read(data, 0, 1024).also { count = it } != -1) {
                        output.write(data, 0, count)
                    }
                }
            }
            // The emit comes after both use blocks have closed the streams, so 0 means the file is
            // fully written.
            emit(0)
        }.catch { e: Throwable ->
            e.printStackTrace()
            // On failure the target file may already have been deleted or partly written.
            emit(-1)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * On a 2xx code the whole body is read as text and parsed into a ResultInfo; an empty body, or
     * any non-2xx code, throws instead, and the callers' catch turns that into a SYSTEM_ERROR
     * result.
     */
    internal fun readResult(conn: HttpURLConnection): ResultInfo {
        // A 204 passes this check, but its empty body then throws.
        if (conn.responseCode in 200..299) {
            val message =
                conn.inputStream.bufferedReader().use { it.readText() }
            return if (!TextUtils.isEmpty(message)) {
                message.parse()
            } else {
                throw IllegalStateException("数据解析异常")
            }
        } else {
            // The error text goes into the exception message together with the status code, for
            // example a 404 and its error body.
            val message =
                conn.errorStream.bufferedReader().use { it.readText() }
            throw IllegalStateException(
                    "HttpURLConnection on error, code: " + conn.responseCode + ", msg: " + message
            )
        }
    }

    /**
     * These are set before the caller's headers, and a later setRequestProperty with the same key
     * replaces the value, so callers can override any of them.
     */
    private fun applyDefaultHeaders(conn: HttpURLConnection) {
        conn.setRequestProperty("Charset", "utf-8")
        conn.setRequestProperty("Accept", "*/*")
        // The body is read as plain text, so no compressed answer is asked for.
        conn.setRequestProperty("Accept-Encoding", "identity")
        conn.setRequestProperty("Connection", "keep-alive")
    }

    /**
     * 通过Form表单进行请求,可以上传文件
     *
     * @param url     请求地址
     * @param headers 请求头中添加的信息
     * @param params  请求参数
     * @param file    添加的文件
     */
    fun postForm(
        url: String,
        headers: HashMap<String, String>,
        params: HashMap<String, Any>,
        file: File?
    ): Flow<ResultInfo> {
        // The connection is built when postForm is called, but the network is first touched by
        // connect inside the flow.
        val conn = URL(url).openConnection() as HttpURLConnection
        //上传中分割线，防止在上传中出现干扰。
        val twoHyphens = "--" //文件前缀
        val end = "\r\n" //换行符号
        //这里设置一个随机形式的Boundary的值
        val boundary = UUID.randomUUID().toString().replace("-", "").substring(0, 16)

        //设置允许输入输出流
        conn.requestMethod = "POST"
        conn.connectTimeout = CONNECT_TIMEOUT
        conn.readTimeout = READ_TIMEOUT
        conn.doInput = true
        conn.doOutput = true
        conn.useCaches = false
        //添加自带头信息
        applyDefaultHeaders(conn)
        //---设置Content-Type 内容的类型为 multipart/form-data 并且设置boundary
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        //---添加从外部传入的头信息
        for ((key, value) in headers) {
            // Caller headers are applied last, so one named Content-Type would replace the
            // multipart type and its boundary.
            conn.setRequestProperty(key, value)
        }

        Logger.logHandler("请求地址: $url\n")
        Logger.d("请求地址: $url")

        return flow<ResultInfo> {
            conn.connect()
            conn.outputStream.buffered().use { output ->
                if (file != null) {
                    // The file part is always named upload_file, and readBytes below loads the
                    // whole file into memory before writing.
                    val fileResType = "application/octet-stream"
                    val fileParams = StringBuilder()
                    fileParams.append(twoHyphens).append(boundary).append(end)
                    fileParams.append("Content-Disposition: form-data; name=\"upload_file\"; filename=\"")
                        .append(file.name).append("\"").append(end)
                    fileParams.append("Content-Type: $fileResType").append(end)
                    fileParams.append(end)
                    //写入文件头数据
                    output.write(
                        fileParams.toString().toByteArray()
                    )
                    //写入文件数据
                    output.write(file.readBytes())
                    // The CRLF ends the file content so that the next boundary line starts on a
                    // new line.
                    output.write(end.toByteArray())
                }
                val contentParams = StringBuilder()
                // Each entry becomes its own text/plain part; the value is written with its string
                // form.
                for ((key, value) in params) {
                    contentParams.append(twoHyphens).append(boundary).append(end)
                    contentParams.append("Content-Disposition: form-data; name=\"$key\"")
                        .append(end)
                    contentParams.append("Content-Type: text/plain; charset=utf-8").append(end)
                    contentParams.append(end) //参数头设置完以后需要两个换行，然后才是参数内容
                    contentParams.append(value).append(end)
                }
                // Kotlin's toByteArray encodes as UTF-8, matching the charset given in each part
                // header.
                output.write(contentParams.toString().toByteArray())
                // The closing delimiter has two hyphens on both sides of the boundary, which ends
                // the multipart body.
                output.write((twoHyphens + boundary + twoHyphens + end).toByteArray())
                output.flush()
            }

            // Reading the header fields makes the connection get the response; the trace id is
            // logged only when the server sends it.
            if (conn.headerFields.containsKey("YLink-Trace-Id")) {
                val traceID = conn.getHeaderField("YLink-Trace-Id")
                Logger.logHandler("trace-id: $traceID\n")
                Logger.d("trace-id: $traceID")
            }
            // 等待网络返回数据
            val jsonObj = readResult(conn)
            Logger.logHandler("返回内容: $jsonObj\n")
            Logger.d("返回内容: $jsonObj")
            emit(jsonObj)
        }.catch { e: Throwable ->
            e.printStackTrace()
            // 处理网络异常
            val ex = ResultInfo()
            // The caught exception is replaced by a fixed code and message, so a collector cannot
            // tell a network failure from a bad status or an empty body.
            ex.code = ErrorCode.SYSTEM_ERROR
            ex.msg = "网络发生异常"
            Logger.logHandler("返回内容: $ex\n")
            Logger.d("返回内容: $ex")
            emit(ex)
        }.onCompletion {
            // This runs after success and after the catch alike, so the connection is released on
            // both paths.
            conn.disconnect()
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 发送JSON请求并解析服务器返回的数据
     *
     * @param url     请求的地址
     * @param headers 头部参数
     * @param body    请求参数
     * @return 解析后的数据
     */
    fun postJson(
        url: String,
        headers: HashMap<String, String>,
        body: String
    ): Flow<ResultInfo> {
        // As in postForm, configuration happens at call time and the request is only sent when the
        // flow is collected.
        val conn = URL(url).openConnection() as HttpURLConnection
        //设置允许输出
        conn.requestMethod = "POST"
        conn.connectTimeout = CONNECT_TIMEOUT
        conn.readTimeout = READ_TIMEOUT
        conn.doInput = true
        conn.doOutput = true
        conn.useCaches = false
        //添加自带头信息
        applyDefaultHeaders(conn)
        conn.setRequestProperty(
            "Content-Type",
            "application/json; charset=utf-8"
        )
        //添加从外部传入的头信息
        for ((key, value) in headers) {
            // Headers from the caller go in after the JSON Content-Type, so they can replace it.
            conn.setRequestProperty(key, value)
        }

        Logger.logHandler("请求地址: $url\n")
        Logger.d("请求地址: $url")

        return flow<ResultInfo> {
            conn.connect()
            if (!TextUtils.isEmpty(body)) {
                // The text written is what encrypt returns for body. An empty body
                // writes nothing, but the POST is still sent.
                conn.outputStream.bufferedWriter().use { out ->
                    // 对数据进行加密
                    out.write(body.encrypt())
                    out.flush()
                }
            }

            // The trace id, if present, is logged before the body is read, for both success and
            // error codes.
            if (conn.headerFields.containsKey("YLink-Trace-Id")) {
                val traceID = conn.getHeaderField("YLink-Trace-Id")
                Logger.logHandler("trace-id: $traceID\n")
                Logger.d("trace-id: $traceID")
            }

            // 等待网络返回数据
            val jsonObj = readResult(conn)
            Logger.logHandler("返回内容: $jsonObj\n")
            Logger.d("返回内容: $jsonObj")
            emit(jsonObj)
        }.catch { e: Throwable ->
            e.printStackTrace()
            // 处理网络异常
            val ex = ResultInfo()
            // Every exception, whether from encryption, I/O or readResult, ends in this same
            // SYSTEM_ERROR result.
            ex.code = ErrorCode.SYSTEM_ERROR
            ex.msg = "网络发生异常"
            Logger.logHandler("返回内容: $ex\n")
            Logger.d("返回内容: $ex")
            emit(ex)
        }.onCompletion {
            // Disconnect follows both the normal emit and the error emit.
            conn.disconnect()
        }.flowOn(Dispatchers.IO)
    }
}
