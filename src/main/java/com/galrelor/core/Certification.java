/*
 * Starts real-name verification, either through the native certification activity or through a web
 * dialog when a login reports the user as not yet verified.
 */
package com.galrelor.core;

import android.content.Context;

import com.galrelor.activity.EjCertificationActivity;
import com.galrelor.activity.EjWebDialogActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.model.response.LoginInfo;

public class Certification {

    public static void start(Context context, boolean needInterceptTouchEvent, CertificationCallback callback) {
        EjCertificationActivity.startAction(context, needInterceptTouchEvent, callback);
    }

    public static void startByWeb(Context context, LoginInfo loginInfo) {
        // Skipped for overseas builds, for a null loginInfo and for users already real-named;
        // getValid() is passed to the web dialog.
        if (!AppConfig.isOverseas() && loginInfo != null && !loginInfo.isRealName()) {
            EjWebDialogActivity.startAction(context, loginInfo.getValid());
        }
    }
}
