/*
 * Click handler for the reject button of a PermissionDialog. It marks permission denied on
 * YLinkSdkImpl, records false under permission_status, and reports ErrorCode.DENIED_PERMISSION to
 * the callback instead of sending any log. It then dismisses the dialog and clears
 * impl.permissionDialog. Target stays unclickable for delayMillis to absorb repeated taps.
 */
package cn.evmevex.ylink.impl

import android.content.Context
import android.view.View
import cn.evmevex.ylink.base.ICallback
import cn.evmevex.ylink.base.entity.ErrorCode
import cn.evmevex.ylink.base.ext.save
import cn.evmevex.ylink.base.widget.dialog.PermissionDialog

class SendLogRecentDayRejectClickListener(
    private val target: View,
    private val delayMillis: Long,
    private val impl: YLinkSdkImpl,
    private val context: Context,
    private val callback: ICallback,
    private val dialog: PermissionDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        target.isClickable = false
        impl.permissionGranted = false
        context.save("permission_status", false)
        callback.onResult(ErrorCode.DENIED_PERMISSION, "权限被拒绝")
        dialog.dismiss()
        impl.permissionDialog = null
        // Target is re-enabled only from this posted runnable, so it stays disabled for at least
        // delayMillis.
        target.postDelayed(ClickableRestoreRunnable(target), delayMillis)
    }

    class ClickableRestoreRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isClickable = true
        }
    }
}
