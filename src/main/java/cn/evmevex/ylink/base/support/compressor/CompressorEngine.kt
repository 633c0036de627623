/*
 * Shrinks an image file in two stages, each switched by a flag: it first decodes the file at a
 * reduced sample size, then re-encodes it as JPEG at falling quality until it fits maxSize.
 * compress picks the entry point, compressImageByPixel derives the sample rate from the decoded
 * bounds, and compressImageByQuality runs the quality loop on an IO coroutine and reports the
 * written file on the main thread. Every route writes its result back to the input path.
 */
package cn.evmevex.ylink.base.support.compressor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompressorEngine {

    //最大像素
    var maxPixel = 1500

    //不压缩的最小像素
    var unCompressMinPixel = 1000

    //不采样压缩的最小像素
    var unCompressNormalPixel = 2000

    //最大质量压缩值（200kb）
    var maxSize = 200 * 1024

    //是否启用像素压缩
    var enablePixelCompress = true

    //是否启用质量压缩
    var enableQualityCompress = true

    /**
     * Compress image by quality, this method just deal quality
     * image no compress pixel.
     */
    private fun compressImageByQuality(
        bitmap: Bitmap?,
        outPath: String,
        onSuccess: (File) -> Unit,
        onError: (error: String) -> Unit
    ) {

        if (bitmap == null) {
            onError("像素压缩失败,bitmap转换异常")
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            ByteArrayOutputStream().use { baos ->
                var options = 100
                // Starting at quality 100, each pass lowers quality by 5; at quality 5 the loop
                // stops even if the output is still above maxSize, so the file can end up larger
                // than the limit.
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)

                while (baos.toByteArray().size > maxSize) {
                    baos.reset()
                    options -= 5
                    if (options <= 0) options = 5
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                    if (options == 5) break
                }
                // The bitmap is recycled only after its bytes are written, and onSuccess runs on
                // the main dispatcher while the file stream is still open.
                File(outPath).apply {
                    FileOutputStream(this).use {
                        it.write(baos.toByteArray())
                        it.flush()
                        baos.flush()
                        bitmap.recycle()
                        withContext(Dispatchers.Main){
                            onSuccess(this@apply)
                        }
                    }

                }

            }
        }
    }
    /**
     * 图片压缩
     */
    fun compress(
        path: String,
        onSuccess: (file: File) -> Unit,
        onError: (error: String) -> Unit
    ){
        if (enablePixelCompress){
            compressImageByPixel(path,onSuccess,onError)
        } else{
            // When pixel compression is off, the bitmap is decoded at full size; a null result
            // from an unreadable file is reported as an error inside compressImageByQuality.
            val bmp = BitmapFactory.decodeFile(path)
            compressImageByQuality(bmp, path,onSuccess,onError)
        }
    }
    /**
     * Compress image by pixel, this will modify image width/height.
     */
    fun compressImageByPixel(
        path: String,
        onSuccess: (file: File) -> Unit,
        onError: (error: String) -> Unit
    ) {
        if (TextUtils.isEmpty(path)) {
            onError("图片路径为空")
            return
        }
        val options = BitmapFactory.Options()
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // flag must be cleared before the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path,options)

        options.inJustDecodeBounds = false
        val w = options.outWidth
        val h = options.outHeight
        var be = 1//be=1表示不缩放
        // With maxPixel 1500, a 4000x3000 image gives 4000/1500+1 = 3.
        if (w >= h && w > maxPixel) {
            //缩放比,用宽除,使用整除
            be = (w / maxPixel) + 1
        } else if (w < h && h > maxPixel) { //如果高度很高
            be = (h / maxPixel) + 1
        }
        // This check overrides the ratio above: a 3000x900 image first gets 3, then 2 because its
        // height is at most 2000, then 1 because that height is also at most 1000; a 1800x1200
        // image ends at 2.
        if (w <= unCompressNormalPixel || h <= unCompressNormalPixel){
            //尺寸较小时采样率为2
            be = 2
            if (w <= unCompressMinPixel || h <= unCompressMinPixel){
                //尺寸很小时不缩放
                be = 1
            }
        }
        // BitmapFactory rounds the sample size down to a power of two, so a ratio of 3 decodes at
        // half size.
        options.inSampleSize = be //设置采样率
        options.inPreferredConfig = Bitmap.Config.ARGB_8888//该模式是默认的,可不设
        options.inPurgeable = true // 同时设置才会有效
        options.inInputShareable = true // 当系统内存不够时候图片自动被回收
        val bitmap = BitmapFactory.decodeFile(path, options)
        if (enableQualityCompress){
            compressImageByQuality(bitmap, path,onSuccess,onError)
        } else {
            // Without quality compression, the downsampled bitmap is written once at JPEG quality
            // 100, and success is reported on the calling thread.
            if (bitmap == null) {
                onError("像素压缩失败,bitmap转换异常")
                return
            }
            val f = File(path)
            FileOutputStream(f).use { bitmap.compress(Bitmap.CompressFormat.JPEG,100, it) }
            onSuccess(f)
        }
    }
}
