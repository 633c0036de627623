package com.ralvalix.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.dialog.PayWebDialog;

/**
 * The pay page's JS bridge (window.yyrhsdk). The page calls it on the WebView's own thread, so each
 * call is handed to the main thread, where the dialog may toast and dismiss.
 */
public class PageJsInteraction {
    private final PayWebDialog dialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PageJsInteraction(PayWebDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void closeZf() {
        mainHandler.post(dialog::closeZf);
    }

    @JavascriptInterface
    public void showJsMessage(String msg) {
        mainHandler.post(() -> dialog.showJsMessage(msg));
    }

    @JavascriptInterface
    public void showPayOrder(String orderInfo) {
        mainHandler.post(() -> dialog.showPayOrder(orderInfo));
    }

    @JavascriptInterface
    public void modifyPassword(String userName) {
        mainHandler.post(() -> dialog.modifyPassword(userName));
    }

    @JavascriptInterface
    public void updateRealName(String userInfo) {
        mainHandler.post(() -> dialog.updateRealName(userInfo));
    }
}
