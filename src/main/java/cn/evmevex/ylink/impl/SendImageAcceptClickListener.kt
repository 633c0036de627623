/*
 * Click handler for the accept button of a PermissionDialog before an image send. It marks
 * permission granted on YLinkSdkImpl, records true under permission_status, and starts
 * doSendImage. It then dismisses the dialog and clears impl.permissionDialog. The target view
 * stays unclickable until delayMillis have passed, so quick repeated taps cannot start the send
 * twice.
 */
package cn.evmevex.ylink.impl

import android.content.Context
import android.view.View
import cn.evmevex.ylink.base.ICallback
import cn.evmevex.ylink.base.entity.Channel
import cn.evmevex.ylink.base.ext.save
import cn.evmevex.ylink.base.widget.dialog.PermissionDialog

class SendImageAcceptClickListener(
    private val target: View,
    private val delayMillis: Long,
    private val impl: YLinkSdkImpl,
    private val context: Context,
    private val channel: Channel,
    private val callback: ICallback,
    private val dialog: PermissionDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        target.isClickable = false
        impl.permissionGranted = true
        context.save("permission_status", true)
        impl.doSendImage(context, channel, callback)
        dialog.dismiss()
        impl.permissionDialog = null
        // The restore runs from the view's message queue; even a delayMillis of 0 defers it until
        // after this click returns.
        target.postDelayed(ClickableRestoreRunnable(target), delayMillis)
    }

    class ClickableRestoreRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isClickable = true
        }
    }
}
