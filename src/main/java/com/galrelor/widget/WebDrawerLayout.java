package com.galrelor.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Drawer of the web drawer window; it lives in its own window, so it takes the back key itself.
 */
public class WebDrawerLayout extends DrawerLayout {
    private OnBackListener mOnBackListener;

    public WebDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mOnBackListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mOnBackListener.onBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnBackListener {
        void onBack();
    }
}
