/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog on the UI
 * thread. The singleton is created lazily through the Holder class.
 */
package com.galrelor.core;

import android.content.Context;

import com.galrelor.Handler.Run;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.response.AppUpdateInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.widget.AppUpdateDialog;

public class AppUpdateManager {

    public static AppUpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    private AppUpdateManager() {}

    public void checkUpdate(Context context) {
        CommonApiRequest.getDefault().checkUpdate(context, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // Only a successful result is handled; its data is cast to AppUpdateInfo, and
                // errors are ignored.
                if (result.isResult()) {
                    updateApp(context, (AppUpdateInfo) result.getData());
                }
            }

            @Override
            public void onError(String msg) {}
        });
    }

    private void updateApp(Context context, AppUpdateInfo info) {
        // No dialog appears unless the server marks a new version. Update type "1" makes the
        // dialog a forced update.
        if (info.isNewVersion()) {
            Run.onUiAsync(() -> new AppUpdateDialog.Builder(context)
                    .setContentUrl(info.getUpdateContent())
                    .setConstraint("1".equals(info.getUpdateType()))
                    .show());
        }
    }

    private static class Holder {
        private static final AppUpdateManager INSTANCE = new AppUpdateManager();
    }
}
