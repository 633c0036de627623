/*
 * Keeps a single floating window for the SDK and shows it only when floating windows are enabled
 * and a user is logged in.
 */
package com.galrelor.core;

import android.app.Activity;

import com.galrelor.config.AppConfig;
import com.galrelor.widget.FloatWindow;

public class FloatWindowManager {
    private FloatWindow mFloatView;

    public static FloatWindowManager getInstance() {
        return Holder.INSTANCE;
    }

    private FloatWindowManager() { }

    public void show(Activity activity) {
        // The window is built from the first activity passed in, even when it then stays hidden;
        // later calls reuse it until destroy().
        if (mFloatView == null) {
            mFloatView = new FloatWindow(activity);
        }

        if (!AppConfig.isShowFloatWindow() || !AppConfig.isLogined()) return;
        mFloatView.show();
    }

    public void hide() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    public void destroy() {
        // Clears the reference, so the next show() builds a new window from the activity it
        // receives.
        if (mFloatView != null) {
            mFloatView.hide();
            mFloatView = null;
        }
    }

    private static class Holder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }
}
