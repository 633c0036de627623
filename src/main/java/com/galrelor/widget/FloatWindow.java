/*
 * Each instance inflates its float view once. show() attaches the view to the activity's decor
 * view and hide() detaches it; both check the view's parent, so repeated calls are harmless. The
 * activity is held only weakly: once it is gone, show() does nothing and a tap opens nothing. The
 * badge follows AppConfig's flag on each show() and is cleared, both in AppConfig and on screen,
 * when the logo is tapped.
 */
package com.galrelor.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrelor.config.AppConfig;
import com.galrelor.utils.ResIdUtil;

import java.lang.ref.WeakReference;

/**
 * The float button over the game's activity; a tap opens the user's float page in the web drawer.
 */
public class FloatWindow {
    /**
     * A weak reference, so this window does not keep the activity alive after it is gone.
     */
    private final WeakReference<Activity> mActivityRef;
    private final View mRootView;
    private final View mNewView;

    public FloatWindow(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        mRootView = LayoutInflater.from(activity).inflate(
                ResIdUtil.getLayoutId(activity, "ej_view_float_window"), null);
        mNewView = mRootView.findViewById(ResIdUtil.getViewId(activity, "ej_float_new_iv"));
        mRootView.findViewById(ResIdUtil.getViewId(activity, "ej_float_logo_iv")).setOnClickListener(v -> {
            // The badge is dismissed once the user has opened the page.
            AppConfig.setShowFloatLogoNew(false);
            mNewView.setVisibility(View.GONE);
            Activity act = mActivityRef.get();
            if (act != null) {
                WebDrawerManager.show(act, AppConfig.getFloatUrl());
            }
        });
    }

    public void show() {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            return;
        }
        mNewView.setVisibility(AppConfig.isShowFloatLogoNew() ? View.VISIBLE : View.GONE);
        // Adding a view that already has a parent throws, so a second show() only refreshes the
        // badge.
        if (mRootView.getParent() == null) {
            // Laid over the activity's own content, at the left edge.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void hide() {
        // With no parent, for example hide() before show(), this does nothing.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
