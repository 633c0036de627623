package com.galrelor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrelor.Handler.Run;
import com.galrelor.common.App;

public class ToastUtil {

    /**
     * Callers may be off the UI thread, so the toast is posted there.
     */
    public static void showToast(Context context, String msg) {
        Context ctx = context != null ? context.getApplicationContext() : App.getContext();
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Run.onUiAsync(() -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show());
    }
}
