/*
 * The Builder collects the message, two button texts with their listeners, and the two cancel
 * flags. build() or show() then passes the Builder to the private constructor, which inflates the
 * layout and applies each value. Both buttons go through bindButton, so the hiding rule and the
 * dismiss-then-listener order are the same for each.
 */
package com.galrelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;

/**
 * The SDK's message dialog (ej_dialog_common) with up to two buttons; a button closes the
 * dialog, then runs its listener.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdUtil.getLayoutId(getContext(), "ej_dialog_common"));
        ((TextView) findViewById(ResIdUtil.getViewId(getContext(), "ej_dialog_message_tv"))).setText(builder.mMessage);
        bindButton("ej_dialog_positive_btn", builder.mPositiveText, builder.mPositiveListener);
        bindButton("ej_dialog_negative_btn", builder.mNegativeText, builder.mNegativeListener);
        setCancelable(builder.mCancelable);
        setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);
    }

    /**
     * A null text hides the button and attaches no listener, so setPositiveButton(null, l) drops
     * l. An empty string still shows a button, with no label.
     */
    private void bindButton(String idName, String text, View.OnClickListener listener) {
        Button button = findViewById(ResIdUtil.getViewId(getContext(), idName));
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // dismiss() runs before the listener, so the listener runs with this dialog already
        // closing.
        button.setOnClickListener(v -> {
            dismiss();
            // With a null listener the button only closes the dialog.
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;
        /**
         * Both flags default to true, so unless the builder changes them the dialog closes on back
         * and on a tap outside it.
         */
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Returns the dialog without showing it, for a caller that shows it later; show() below
         * builds and shows in one step.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }

        public CommonDialog show() {
            CommonDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
