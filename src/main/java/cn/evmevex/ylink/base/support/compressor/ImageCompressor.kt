/*
 * Keeps one shared, lazily created instance that remembers the file given to load and hands it to
 * a new CompressorEngine on each compress call, so load must run before compress.
 */
package cn.evmevex.ylink.base.support.compressor

import java.io.File

class ImageCompressor private constructor(){

    private lateinit var image : File

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            ImageCompressor()
        }
        fun getInstance() : ImageCompressor{
            return lazyInstance.value
        }
    }

    private var engine : CompressorEngine ?= null

    fun compress(
        onSuccess: (file: File) -> Unit,
        onError: (error: String) -> Unit
    ){
        // Missing files and directories fail at once, and files under 200 bytes are returned
        // unchanged without compression.
        if (!image.exists() || !image.isFile) {
            onError("文件不存在")
            return
        }
        if (image.length() < 200){
            onSuccess(image)
            return
        }
        engine = CompressorEngine()
        engine?.compress(image.absolutePath,onSuccess,onError)
    }

    fun load(image : File): ImageCompressor {
        this.image = image
        return this
    }

}
