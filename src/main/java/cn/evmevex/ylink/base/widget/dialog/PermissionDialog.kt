/*
 * Builds a dialog that cannot be cancelled and has no title, from a layout looked up by name. It
 * titles the dialog with the app name and exposes its grant and deny buttons for callers to wire
 * up.
 */
package cn.evmevex.ylink.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import cn.evmevex.ylink.base.ext.getAppName
import cn.evmevex.ylink.base.ext.getResId

class PermissionDialog(context: Context) : Dialog(context) {

    /**
     * Set in bindViews during init, so they are ready once the constructor returns.
     */
    lateinit var btnGrant: Button
    lateinit var btnDeny: Button

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // A transparent window background lets the layout's own shape show.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // requestWindowFeature must run before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layoutView = LayoutInflater.from(context).inflate(context.getResId("ylink_permission_dialog", "layout"), null)
        setContentView(layoutView)
        bindViews(layoutView)
    }

    private fun bindViews(layoutView: View) {
        val tvTitle: TextView = layoutView.findViewById(context.getResId("ylink_tv_title", "id"))
        tvTitle.text = "“" + context.getAppName() + "”需要下列权限才可正常使用"
        btnGrant = layoutView.findViewById(context.getResId("ylink_btn_grant", "id"))
        btnDeny = layoutView.findViewById(context.getResId("ylink_btn_deny", "id"))
    }
}
