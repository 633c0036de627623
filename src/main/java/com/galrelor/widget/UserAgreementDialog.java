/*
 * Shows the agreement text in a CommonDialog whose only button, confirm, just closes it. The
 * negative button stays hidden because its text is never set.
 */
package com.galrelor.widget;

import android.content.Context;

import com.galrelor.utils.ResUtil;

/**
 * 用户协议: the agreement's text in a dialog.
 */
public class UserAgreementDialog {

    public static void show(Context context) {
        new CommonDialog.Builder(context)
                .setMessage(ResUtil.getString(context, "ej_user_agreement_content"))
                .setPositiveButton(ResUtil.getString(context, "ej_text_confirm"), null)
                .show();
    }
}
