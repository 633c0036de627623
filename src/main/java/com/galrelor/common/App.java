/*
 * Watches every activity lifecycle event to keep a count of started activities, decides from it
 * whether the app is in the foreground, and tells registered listeners when that changes. It also
 * feeds ActivityManager and holds the application context given to init. All state lives in one
 * static instance, whose callbacks must be registered with the Application, as ProxyApplication
 * does. The path helpers prefer external app storage and fall back to internal storage.
 */
package com.galrelor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.galrelor.core.CrashHandler;
import com.galrelor.listener.AppStatusListener;
import com.galrelor.log.Logger;
import com.galrelor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class App implements Application.ActivityLifecycleCallbacks {

    private static App INSTANCE = new App();
    private Context mContext;
    /**
     * 应用中Activity数量
     */
    private int mActivityCount;
    /**
     * 应用是否在前台运行
     */
    private boolean isForeground;
    private List<AppStatusListener> mAppStatusListeners = new ArrayList<>();

    public static App getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before getContext or the path helpers are used; until then initialized() returns
     * false.
     */
    public static void init(Context context) {
        INSTANCE.mContext = context;
        CrashHandler.getInstance().init(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.shieldingHiddenApiWarningDialog();
        }
    }

    public static boolean initialized() {
        return INSTANCE.mContext != null;
    }

    public static Context getContext() {
        return INSTANCE.mContext;
    }

    public static String getAppCachePath() {
        String path = null;
        try {
            // External storage is tried when it is mounted or not removable; if that yields no
            // directory, the internal cache directory is used. Without init the null context
            // throws, the exception is logged, and null is returned.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                File file = INSTANCE.mContext.getExternalCacheDir();
                if (file != null) {
                    path = file.getAbsolutePath();
                }
            }
            if (TextUtils.isEmpty(path)) {
                path = INSTANCE.mContext.getCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return path;
    }

    public static String getAppCachePath(String path) {
        // Joins the name onto the cache directory with the platform separator, so "logs" gives the
        // cache path, then the separator, then "logs".
        return getAppCachePath() + File.separator + path;
    }

    public static String getAppFilesPath() {
        String path = null;
        try {
            // Uses the same fallback as the cache path, but with the files directories.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                File file = INSTANCE.mContext.getExternalFilesDir("");
                if (file != null) {
                    path = file.getAbsolutePath();
                }
            }
            if (TextUtils.isEmpty(path)) {
                path = INSTANCE.mContext.getFilesDir().getAbsolutePath();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return path;
    }

    public static Activity getCurActivity() {
        return ActivityManager.getCurActivity();
    }

    /**
     * 检测应用程序前后台状态
     */
    private void checkAppStatus() {
        // State flips only on a transition, so listeners hear once per change. Example: A resumes
        // with count 1, which gives foreground; A opens B, B starts (2) before A stops (1), so
        // nothing changes; Home stops B (0), which gives background.
        if (mActivityCount > 0 && !isForeground) {
            isForeground = true;
            notifyAppStatus();
            Logger.d("App in the foreground");
        } else if (mActivityCount <= 0 && isForeground) {
            isForeground = false;
            notifyAppStatus();
            Logger.d("App in the background");
        }
    }

    private void notifyAppStatus() {
        if (isForeground) {
            for (AppStatusListener listener : mAppStatusListeners) {
                listener.onForeground();
            }
        } else {
            for (AppStatusListener listener : mAppStatusListeners) {
                listener.onBackground();
            }
        }
    }

    public static boolean isForeground() {
        return INSTANCE.isForeground;
    }

    public static void registerAppStatusListener(AppStatusListener listener) {
        INSTANCE.mAppStatusListeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.d("Activity: %s", activity.getClass().getName());
        ActivityManager.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.d("Activity: %s", activity.getClass().getName());
        // Counted at start but first checked at resume, so foreground is reported only once an
        // activity has resumed.
        ++mActivityCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("Activity: %s", activity.getClass().getName());
        checkAppStatus();
        // Each resumed activity becomes the current one that ActivityManager holds.
        ActivityManager.setCurActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d("Activity: %s", activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("Activity: %s", activity.getClass().getName());
        --mActivityCount;
        checkAppStatus();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.d("Activity: %s", activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("Activity: %s", activity.getClass().getName());
        // Balances the add in onActivityCreated, so destroyed activities leave the list.
        ActivityManager.remove(activity);
    }
}
