package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonWebView;

/**
 * web容器
 */
public class EjWebDialogActivity extends EjCommonDialogActivity {

    private CommonWebView mWebView;
    private final static String EXTRA_URL = "extra_url";
    /**
     * Holds the most recently created instance until it is destroyed, so close() works without a
     * reference to it.
     */
    private static EjBaseActivity sActivity;

    /**
     * 显示web网址
     */
    public static void startAction(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_URL, url);
        intent.setClass(context, EjWebDialogActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing while no instance is alive.
     */
    public static void close() {
        if (sActivity != null) {
            sActivity.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sActivity == this) {
            sActivity = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_web");
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = findViewById(ResIdUtil.getViewId(this, "ej_web_view"));
        // Transparent, so the dialog frame shows behind the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        initEvent();
    }

    protected void initEvent() {
        // Checked again on every page change, so the back control shows only while the web view
        // has history to go back to.
        mWebView.setPageChangedListener((view, url) -> {
            if (view.canGoBack()) {
                showBack();
            } else {
                hideBack();
            }
        });
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * The back control shows while the page has history; back goes there first.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
