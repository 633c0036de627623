/*
 * Fluent builder for a media pick: image() or video() sets the type, then select() passes it and
 * the callback to GalleryProxyActivity.
 */
package cn.evmevex.ylink.base.support.picker

import android.content.Context

class GalleryPicker private constructor() {
    companion object {
        @JvmStatic
        fun with(): GalleryPicker = GalleryPicker()
    }

    /**
     * Stays -1 unless image() or video() runs, so the proxy reports code -1 with an empty result.
     */
    private var mediaType: Int = -1

    fun image(): GalleryPicker {
        this.mediaType = 0
        return this
    }

    fun video(): GalleryPicker {
        this.mediaType = 1
        return this
    }

    fun select(context: Context, callback: (code: Int, result: String) -> Unit) {
        GalleryProxyActivity.start(context, this.mediaType, callback)
    }
}
