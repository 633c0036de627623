package app.util;

import android.util.Log;

import app.config.AppConfig;

/**
 * The SDK's log: log() only in debug mode, info() always.
 */
public class LogUtil {
    private static final String TAG = "YyrhSdk";

    public static void log(String msg) {
        if (AppConfig.debugMode) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
