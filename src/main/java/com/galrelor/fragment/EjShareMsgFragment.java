/*
 * Shows a preview of a message share: newInstance stores the title, text and link of a
 * ShareMessage under fixed keys in the fragment arguments, initArgs reads them back, and initView
 * writes each one into its own text view.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galrelor.model.ShareMessage;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;

/**
 * 分享消息: what is about to be shared (title, text, link).
 */
public class EjShareMsgFragment extends EjBaseFragment {
    private String mTitle;
    private String mContent;
    private String mUrl;

    public static Fragment newInstance(ShareMessage message) {
        Fragment fragment = new EjShareMsgFragment();
        Bundle args = new Bundle();
        args.putString("key_title", message.title);
        args.putString("key_content", message.content);
        args.putString("key_url", message.url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These keys must match the ones written in newInstance; a mismatched key returns null, and
     * the text view then shows nothing.
     */
    @Override
    protected boolean initArgs(Bundle bundle) {
        mTitle = bundle.getString("key_title");
        mContent = bundle.getString("key_content");
        mUrl = bundle.getString("key_url");
        return super.initArgs(bundle);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_fragment_share_msg");
    }

    @Override
    protected void initView(View view) {
        ((TextView) ResUtil.getView(view, "ej_share_title_tv")).setText(mTitle);
        ((TextView) ResUtil.getView(view, "ej_share_content_tv")).setText(mContent);
        ((TextView) ResUtil.getView(view, "ej_share_url_tv")).setText(mUrl);
    }
}
