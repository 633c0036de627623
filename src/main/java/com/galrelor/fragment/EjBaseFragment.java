/*
 * Base for the SDK's fragment pages: onCreate hands any arguments to initArgs, then onCreateView
 * inflates the layout from getLayoutId and calls initView and initData in that order, so
 * subclasses read their arguments before they build views. The navigation helpers cast the host to
 * EjBaseActivity, so these fragments work only inside that activity.
 */
package com.galrelor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrelor.activity.EjBaseActivity;
import com.galrelor.widget.WebDrawerManager;

/**
 * A page of an EjBaseActivity: its layout by getLayoutId, then initView and initData.
 */
public abstract class EjBaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments initArgs is not called at all, so any field it would set stays null.
        if (getArguments() != null) {
            initArgs(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected void initView(View rootView) {
    }

    protected void initData() {
    }

    protected boolean initArgs(Bundle bundle) {
        return true;
    }

    protected void addFragment(Fragment fragment) {
        ((EjBaseActivity) getActivity()).addFragment(fragment);
    }

    protected void replaceFragment(Fragment fragment) {
        ((EjBaseActivity) getActivity()).replaceFragment(fragment);
    }

    protected void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected void startDrawerWebView(String url) {
        WebDrawerManager.show(getActivity(), url);
    }
}
