package web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.util.ResourceUtil;
import app.config.AppConfig;

/**
 * A titled web page (user agreement, privacy policy) over the register screens; the close button
 * returns to them.
 */
public class WebDialog extends Dialog {
    private final Context context;
    private final String title;
    private final String url;

    public WebDialog(Context context, int themeResId, String title, String url) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout(context, AppConfig.isLandscape ? "yyrh_webview_common_dialog" : "yyrh_webview_common_dialog_portrait"));
        ((TextView) findViewById(ResourceUtil.getId(context, "tv_tip"))).setText(title);
        findViewById(ResourceUtil.getId(context, "iv_reback_close")).setOnClickListener(v -> dismiss());
        WebView webView = findViewById(ResourceUtil.getId(context, "pb_wb_progressbar"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links of the page open in the dialog, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
