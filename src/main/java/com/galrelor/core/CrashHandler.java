package com.galrelor.core;

import android.content.Context;

import com.galrelor.common.App;
import com.galrelor.log.Logger;
import com.galrelor.utils.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the stack of an uncaught exception in the app's files (crash/crash.log), then lets the
 * handler that was there before end the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        // A second init must not chain the handler to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());
            FileUtil.write(App.getAppFilesPath() + "/crash/crash.log",
                    time + " " + thread.getName() + "\n" + writer + "\n", true);
            Logger.e(throwable);
        } catch (Throwable ignored) {
            // The crash itself must still reach the default handler.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private static class Holder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }
}
