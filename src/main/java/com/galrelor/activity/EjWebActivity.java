/*
 * Opens a full-screen web page: startAction puts the URL in the intent extras, initView finds the
 * web view through the overridable getWebViewId, and initData loads the stored URL.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonWebView;

/**
 * webview
 */
public class EjWebActivity extends EjBaseActivity {

    protected CommonWebView mWebView;
    private final static String EXTRA_URL = "extra_url";

    /**
     * 显示web网址
     */
    public static void startAction(Context context, String url) {
        // A null or empty URL starts nothing, so initData never sees an empty extra from this
        // path.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK lets a non-activity context start it; SINGLE_TOP reuses an instance already on
        // top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_URL, url);
        intent.setClass(context, EjWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_web");
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = findViewById(getWebViewId());
    }

    @Override
    protected void initData() {
        super.initData();
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * 获取webview id，子类可覆盖
     */
    protected int getWebViewId() {
        return ResIdUtil.getViewId(this, "ej_web_view");
    }
}
