/*
 * create() builds the dialog but never shows it, so the caller shows and dismisses it around its
 * request. The constructor puts the message into the layout's text view. The touch-outside setting
 * is applied in create(), after construction.
 */
package com.galrelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;

/**
 * A spinner with a message (ej_dialog_progress) while a request runs.
 */
public class CommonProgressDialog extends Dialog {

    private CommonProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdUtil.getLayoutId(context, "ej_dialog_progress"));
        ((TextView) findViewById(ResIdUtil.getViewId(context, "ej_progress_message_tv"))).setText(message);
    }

    public static class Builder {
        private final Context mContext;
        private String mMessage;
        /**
         * Defaults to true, so a tap outside closes the spinner unless turned off. Back-key
         * cancelling is never set here and keeps the Dialog default.
         */
        private boolean mCanceledOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CommonProgressDialog create() {
            CommonProgressDialog dialog = new CommonProgressDialog(mContext, mMessage);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }
}
