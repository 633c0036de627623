/*
 * Shows a policy page from a URL in a non-cancelable dialog with agree and disagree buttons, and
 * reports the choice to a PolicyListener. Everything is built in onCreate. The layout follows the
 * current orientation, and a rotating loader runs until the page finishes. Either button notifies
 * the listener, destroys the WebView and dismisses, and since back is disabled, those buttons are
 * how the user leaves.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import app.util.ResourceUtil;
import app.util.StringUtil;

public class PrivacyPolicyDialog extends Dialog {
    private WebView wb_user_info;
    private String url;
    private Context context;
    private WebSettings webSettings;
    private ImageView loading;
    private Button btn_disagree;
    private Button btn_agree;


    /**
     * May be null; both button handlers check it before calling.
     */
    public PolicyListener listener;

    public interface PolicyListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Only stores its arguments; the views and the page load wait until onCreate.
     */
    public PrivacyPolicyDialog(Context context, int themeResId, String url, PolicyListener listener) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is cast to Activity for the orientation check, so it must be one.
        setContentView(ResourceUtil.getLayout(context, StringUtil.isLandscape((Activity) context) ? "yyrh_privacy_policy_dialog" : "yyrh_privacy_policy_dialog_protrait"));

        this.wb_user_info = findViewById(ResourceUtil.getId(context, "wb_user_info"));    //webview
        loading = findViewById(ResourceUtil.getId(context, "yyrh_loading"));   //加载动画
        //加载动画
        Animation rotate_anim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnim(context, "yyrh_rotate_anim"));
        loading.startAnimation(rotate_anim);

        btn_disagree = findViewById(ResourceUtil.getId(context, "btn_disagree"));
        btn_agree = findViewById(ResourceUtil.getId(context, "btn_agree"));

        setCancelable(false);   //不能点击返回键退出
        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
                // onCreate runs once per dialog instance, so after this destroy the page is not
                // rebuilt on a later show.
                wb_user_info.destroy();
                dismiss();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
                wb_user_info.destroy();
                dismiss();

            }
        });
        // JavaScript and DOM storage are on and caching is off, so each open fetches the page
        // fresh.
        webSettings = wb_user_info.getSettings();
        webSettings.setAllowFileAccess(true); // 是否支持File协议
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不启用缓存模式
        webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
        webSettings.setDomStorageEnabled(true);

        wb_user_info.setHorizontalScrollBarEnabled(false); //水平滚动条
        wb_user_info.setVerticalScrollBarEnabled(false); //垂直滚动条
        wb_user_info.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loader when the first page finishes; later page loads leave it hidden.
                loading.clearAnimation();   //清除动画
                loading.setVisibility(View.GONE);   //隐藏加载框

                wb_user_info.canGoBack();
            }
        });

        //处理下载按钮
        wb_user_info.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to the system as an
                // ACTION_VIEW intent started from the dialog's context.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        //加载h5地址
        wb_user_info.loadUrl(url);
    }


}
