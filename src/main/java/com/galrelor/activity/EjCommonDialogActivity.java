package com.galrelor.activity;

import android.view.View;

import com.galrelor.utils.ResIdUtil;

/**
 * A dialog screen with a back control (ej_back_iv in its layout) that the screen shows while it
 * has somewhere to go back to.
 */
public abstract class EjCommonDialogActivity extends EjBaseDialogActivity {
    private View mBackView;

    @Override
    protected void initView() {
        super.initView();
        mBackView = findViewById(ResIdUtil.getViewId(this, "ej_back_iv"));
        mBackView.setOnClickListener(v -> onBackPressed());
        hideBack();
    }

    protected void showBack() {
        mBackView.setVisibility(View.VISIBLE);
    }

    protected void hideBack() {
        mBackView.setVisibility(View.GONE);
    }
}
