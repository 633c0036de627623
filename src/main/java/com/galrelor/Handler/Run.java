package com.galrelor.Handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread, always later (posted), also when called there.
 */
public class Run {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void onUiAsync(Runnable runnable) {
        UI.post(runnable);
    }
}
