/*
 * Writes debug, info, warning and error lines to Android's Log under one fixed tag. The message
 * forms run through a shared helper, and the Throwable forms pass the exception on so Log prints
 * its stack trace.
 */
package com.galrelor.log;

import android.util.Log;

import com.galrelor.config.AppConfig;

/**
 * Logs under the SDK's tag. Reads no settings, since MetaUtil logs its own failures through here.
 */
public class Logger {
    private static final String TAG = AppConfig.Constance.LOG_TAG;

    /**
     * With no arguments the text is used as is, so d("100%") logs 100% and a null message logs
     * "null"; with arguments, d("id %s", 7) logs "id 7", and a bad pattern makes String.format
     * throw.
     */
    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void d(Throwable t) {
        // An empty message is paired with the throwable so that the stack trace carries the whole
        // entry.
        Log.d(TAG, "", t);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }
}
