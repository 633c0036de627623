package com.zenrotix.n3d;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROM by the system property that only that ROM sets.
 */
public class RomUtil {

    public static boolean isEmui() {
        return !getProp("ro.build.version.emui").isEmpty();
    }

    public static boolean isOppo() {
        return !getProp("ro.build.version.opporom").isEmpty();
    }

    public static boolean isVivo() {
        return !getProp("ro.vivo.os.version").isEmpty();
    }

    public static boolean isMiui() {
        return !getProp("ro.miui.ui.version.name").isEmpty();
    }

    // SystemProperties is hidden from apps, so it is reached by reflection like NotchUtil does.
    private static String getProp(String name) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
