package com.galrelor.utils;

import android.app.Application;

import com.galrelor.log.Logger;

public class AppUtils {

    /**
     * An Application made by reflection is unknown to the framework, so the activity callbacks it
     * registers would never be called: it shares the running application's list instead.
     */
    public static void setAppCallbacks(Application application) {
        try {
            Object host = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentApplication").invoke(null);
            if (host instanceof Application && host != application) {
                ClazzUtil.setField(Application.class, application, "mActivityLifecycleCallbacks",
                        ClazzUtil.getFieldObject(Application.class, host, "mActivityLifecycleCallbacks"));
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Keeps Android 9 from warning the user about the SDK's reflective calls.
     */
    public static void shieldingHiddenApiWarningDialog() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object activityThread = clazz.getDeclaredMethod("currentActivityThread").invoke(null);
            ClazzUtil.setField(clazz, activityThread, "mHiddenApiWarningShown", true);
        } catch (Throwable e) {
            Logger.d("Hidden api warning not shielded: %s", e);
        }
    }
}
