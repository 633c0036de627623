/*
 * Reads the target SDK level that the app declares, from its ApplicationInfo.
 */
package com.galrelor.permission.utils;

import android.content.Context;

public class VersionUtil {

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
