package com.galrelor.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galrelor.common.App;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.log.Logger;
import com.galrelor.model.response.RequestResult;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.WebDrawerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a portrait image for the user page, then uploads it. The pick answers
 * through the activity's onActivityResult: the game hands it on to EJYXApi, an SDK screen
 * (EjBaseActivity) hands it on itself.
 */
public class PhotoUploader {
    public static final int REQUEST_CODE_CHOOSE = 0x2901;

    public static void choose(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CHOOSE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        File file = copy(activity, data.getData());
        if (file == null) {
            return;
        }
        CommonApiRequest.getDefault().uploadFile(activity, file, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // The user page shows the new portrait once reloaded.
                WebDrawerManager.refresh();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast(activity, message);
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(activity, message);
            }
        });
    }

    /**
     * The picked content may live in another app, so it is copied to the cache before upload.
     */
    private static File copy(Activity activity, Uri uri) {
        File file = new File(App.getAppCachePath("portrait.jpg"));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
