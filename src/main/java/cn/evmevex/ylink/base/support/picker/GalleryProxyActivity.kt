/*
 * Runs a media pick through a blank activity. start() keeps the type and callback in companion
 * state, which every instance shares, and launches this activity. onCreate opens the system image
 * or video picker, and onActivityResult reports the chosen URI through the callback before
 * finishing. A second start() overwrites the state the first one stored.
 */
package cn.evmevex.ylink.base.support.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.FrameLayout

class GalleryProxyActivity : Activity() {
    companion object {
        private var pickType = -1
        private var callback: ((code: Int, result: String) -> Unit)? = null
        fun start(context: Context, action: Int, callback: (code: Int, result: String) -> Unit) {
            pickType = action
            this.callback = callback
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity, such as the
            // application context, start this activity.
            context.startActivity(Intent(context, GalleryProxyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private fun launchImagePicker() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, 2048)
    }

    private fun launchVideoPicker() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, 2048)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no returned Intent, the activity closes and the callback is not invoked.
        if (null == data) {
            finish()
            return
        }
        if (requestCode == 2048) {
            handleResult(data)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(FrameLayout(this))

        when (pickType) {
            0 -> {
                launchImagePicker()
            }
            1 -> {
                launchVideoPicker()
            }
            else -> {
                // Any type other than 0 or 1, including the default -1, reports code -1 with an
                // empty string and closes at once.
                callback?.invoke(
                    -1,
                    ""
                )
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the companion callback so it is not held after the activity closes; pickType
        // keeps its value.
        callback = null
    }

    private fun handleResult(data: Intent) {
        // A non-empty URI gives code 0 with the URI string; otherwise the callback gets code -1
        // with a fixed error message.
        if (data.data != null && !TextUtils.isEmpty(data.data.toString())) {
            callback?.invoke(
                0,
                data.data.toString()
            )
        } else {
            callback?.invoke(
                -1,
                "文件解析异常"
            )
        }
        finish()
    }
}
