/*
 * Shows web content with a thin horizontal progress bar laid over its top edge. The constructor
 * creates the bar as a child view and installs the inner chrome client, whose progress callbacks
 * fill the bar and hide it at 100. onScrollChanged moves the bar to the current scroll offset, so
 * it stays at the top of the visible area instead of scrolling off with the page.
 */
package com.ralvalix.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import app.util.ResourceUtil;

public class ProgressWebView extends WebView {
    private static final String TAG = ProgressWebView.class.getSimpleName();
    private Context context;
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The full width and 3 px high, placed at x=0, y=0; this works because WebView is an
        // AbsoluteLayout.
        this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        // The drawable id is found from a name string through ResourceUtil, so the named drawable
        // must exist among the app's resources.
        this.progressBar.setProgressDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context,"yyrh_wevbview_progressbar")));
        addView(this.progressBar);
        // Setting any other chrome client on this view later would replace this one, and the bar
        // would stop updating.
        setWebChromeClient(new ProgressChromeClient());
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // An AbsoluteLayout child's x and y are in content coordinates, so copying the new scroll
        // offset keeps the bar pinned; e.g. after scrolling down 500 px the bar sits at y=500, the
        // top of what is shown.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        this.progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(ProgressWebView.TAG, "webview console " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId() + " : " + consoleMessage.message());
            // Returning true marks the console message as handled by this client.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Cancelling the result and returning true suppresses the alert dialog entirely, so
            // the page's alert() call returns without showing anything.
            jsResult.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a new
            // load after a finished one brings the bar back.
            if (progress == 100) {
                ProgressWebView.this.progressBar.setVisibility(View.GONE);
            } else {
                if (ProgressWebView.this.progressBar.getVisibility() == View.GONE) {
                    ProgressWebView.this.progressBar.setVisibility(View.VISIBLE);
                }
                ProgressWebView.this.progressBar.setProgress(progress);
                super.onProgressChanged(webView, progress);
            }
        }
    }
}
