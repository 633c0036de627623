/*
 * Tracks the app's activities: App's lifecycle callbacks fill and empty a list of live activities
 * through add and remove, and a weak reference holds the most recently resumed one. All state sits
 * in one static instance that is reached only through the static methods.
 */
package com.galrelor.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理Activity创建，种植
 *
 */
public class ActivityManager {

    private static ActivityManager INSTANCE = new ActivityManager();
    private List<Activity> mActivities = new ArrayList<>();
    private WeakReference<Activity> mActivityWeakReference;

    public static void add(Activity activity) {
        // Duplicate adds are ignored, so each activity appears in the list once.
        if (!INSTANCE.mActivities.contains(activity)) {
            INSTANCE.mActivities.add(activity);
        }
    }

    public static void remove(Activity activity) {
        INSTANCE.mActivities.remove(activity);
    }

    public static void setCurActivity(Activity activity) {
        INSTANCE.mActivityWeakReference = new WeakReference<>(activity);
    }

    public static Activity getCurActivity() {
        // No activity has been resumed yet
        WeakReference<Activity> reference = INSTANCE.mActivityWeakReference;
        return reference != null ? reference.get() : null;
    }

    public static void finishAll() {
        // The list is not edited here; entries leave it only through remove.
        for (Activity activity : INSTANCE.mActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
