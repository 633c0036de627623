/*
 * Builds a title-less dialog whose layout holds a CommonWebView and a close view, then loads the
 * given URL into that web view. The dialog is created only through Builder.show(), which
 * constructs and shows it in one call and returns the shown dialog so the caller can dismiss it
 * later.
 */
package com.galrelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.galrelor.utils.ResIdUtil;

/**
 * Shows the server's update page; its download button reaches the app through JsInterface. A
 * forced update (constraint) has no close button and can't be cancelled.
 */
public class AppUpdateDialog extends Dialog {
    private AppUpdateDialog(Context context, String contentUrl, boolean constraint) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdUtil.getLayoutId(context, "ej_dialog_app_update"));
        CommonWebView webView = findViewById(ResIdUtil.getViewId(context, "ej_update_web_view"));
        View closeView = findViewById(ResIdUtil.getViewId(context, "ej_update_close_tv"));
        closeView.setVisibility(constraint ? View.GONE : View.VISIBLE);
        // The listener is set even when the view is hidden; it only takes effect when constraint
        // is false.
        closeView.setOnClickListener(v -> dismiss());
        setCancelable(!constraint);
        // Touch outside is off in both modes, so a dialog that is not forced closes only by its
        // close view or the back key.
        setCanceledOnTouchOutside(false);
        webView.loadUrl(contentUrl);
    }

    public static class Builder {
        private final Context mContext;
        private String mContentUrl;
        private boolean mConstraint;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentUrl(String contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setConstraint(boolean constraint) {
            mConstraint = constraint;
            return this;
        }

        public AppUpdateDialog show() {
            AppUpdateDialog dialog = new AppUpdateDialog(mContext, mContentUrl, mConstraint);
            dialog.show();
            return dialog;
        }
    }
}
