/*
 * Shows a payment page in a WebView dialog and reacts to what the page does. Page scripts can
 * reach the dialog through the JavaScript object registered in onCreate. Navigation is filtered in
 * shouldOverrideUrlLoading: http and https pages load in place, the close and success scheme URLs
 * dismiss the dialog, and other URLs are handed to an external app. The order id received through
 * showPayOrder is reported by dismiss, which every close path shown here calls.
 */
package payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralvalix.ui.PageJsInteraction;

import java.util.HashMap;

import app.config.AppConfig;
import app.dialog.PayWebDialog;
import app.policy.PrivacyPolicyManager;
import app.util.MessageToast;
import app.util.ResourceUtil;
import app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebViewDialog extends PayWebDialog implements View.OnClickListener {

    /**
     * Payment info given to the constructor; it is sent along with the order id when the dialog is
     * dismissed.
     */
    private HashMap<String, Object> params;

    private ImageView closeButton;
    private Context context;
    private String pageUrl;
    /**
     * Set by showPayOrder and null until then, in which case dismiss reports nothing.
     */
    private String orderId;

    private WebView webView;
    private WebSettings webSettings;

    public PayWebViewDialog(Context context, int theme, String pageUrl, HashMap<String, Object> payInfo) {
        super(context, theme);
        this.context = context;
        this.params = payInfo;
        this.pageUrl = pageUrl;
    }

    @Override
    public void closeZf() {
        super.closeZf();
        dismiss();
    }

    //js交互
    @Override
    public void showJsMessage(String msg) {
        super.showJsMessage(msg);
        new MessageToast(context, "blue", msg).show();
    }

    @Override
    public void showPayOrder(String orderInfo) {
        super.showPayOrder(orderInfo);
        orderId = orderInfo;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The report is made after the dialog is closed, using the last order id received.
        if (!StringUtil.isEmpty(orderId))
            PrivacyPolicyManager.getInstance(context).report(orderId, params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "iv_reback_close")) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen once, when the dialog is created, from the global orientation flag.
        if (AppConfig.isLandscape) {
            setContentView(ResourceUtil.getLayout(context, "yyrh_pay_webview_landscape"));
        } else {
            setContentView(ResourceUtil.getLayout(context, "yyrh_pay_webview_portrait"));
        }

        closeButton = findViewById(ResourceUtil.getId(context, "iv_reback_close"));
        closeButton.setOnClickListener(this);
        webView = findViewById(ResourceUtil.getId(context, "wb_with_xd"));

        webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        // The interface receives this dialog and is exposed to page scripts under the name
        // "yyrhsdk"; it only works because JavaScript is enabled above.
        webView.addJavascriptInterface(new PageJsInteraction(this), "yyrhsdk");

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The second test has no colon, so any URL beginning with "https" passes; super
                // returns false, and the WebView loads the page itself.
                if (url.startsWith("http:") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.equals("yyrhsdk://pay_close") || url.equals("yyrhsdk://pay_success")) {
                    dismiss();
                    return true;
                } else if (url.startsWith("yyrhsdk")) {
                    String data = url.split("=")[1];
                    data = StringUtil.decode(data);
                    try {
                        JSONObject json = new JSONObject(data);
                        String code_url = json.getString("code_url");
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(code_url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The URL is reported as handled even when parsing or opening fails, so the
                    // WebView never loads a "yyrhsdk" URL.
                    return true;
                } else {
                    // Any other scheme is handed to the system; returning true below keeps the
                    // WebView from loading it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);

                    } catch (Exception e) {
                    }
                }
                return true;
            }


        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                //auto start explorer client
                Uri uri = Uri.parse(url);
                // A download is handed to an external app by its URL instead of being fetched
                // inside the WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        // Loaded last, after the clients and the interface are set, so the first page already has
        // them.
        webView.loadUrl(pageUrl);
    }


}
