package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrelor.utils.JsInterface;

/**
 * The SDK's web view: JavaScript on, links kept inside, and JsInterface as the page's bridge.
 */
public class CommonWebView extends WebView {
    /**
     * Name under which the pages reach JsInterface, e.g. window.ejsdk.JavaScriptToJumpLogin().
     */
    public static final String JS_BRIDGE_NAME = "ejsdk";

    private PageChangedListener mPageChangedListener;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_BRIDGE_NAME);
        // With a client set, links open in this view, so the page's history drives the back control.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageChanged(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageChanged(view, url);
            }
        });
    }

    private void onPageChanged(WebView view, String url) {
        if (mPageChangedListener != null) {
            mPageChangedListener.onPageChanged(view, url);
        }
    }

    public void setPageChangedListener(PageChangedListener listener) {
        mPageChangedListener = listener;
    }

    public interface PageChangedListener {
        void onPageChanged(WebView view, String url);
    }
}
