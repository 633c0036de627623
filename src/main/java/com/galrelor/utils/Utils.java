package com.galrelor.utils;

import android.app.Activity;

import com.galrelor.config.AppConfig;

public class Utils {

    /**
     * The game page the server gave with the last login; null before a login.
     */
    public static String getGameUrl(Activity activity) {
        return AppConfig.getGameUrl();
    }
}
