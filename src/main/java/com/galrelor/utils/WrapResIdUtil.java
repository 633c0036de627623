/*
 * Reads styleable values by name from the static fields of the app's R$styleable class. The
 * private lookup returns null on any exception, and the public getters turn a value of the wrong
 * type into a safe default: 0 or null.
 */
package com.galrelor.utils;

import android.content.Context;

/**
 * Styleables are no resource type, so they are read from the app's R$styleable class.
 */
public class WrapResIdUtil {

    private static Object getStyleable(Context context, String name) {
        try {
            // Takes the R class from the context's package name; any failure to load or read it
            // gives null.
            return ClazzUtil.getStaticFieldObject(context.getPackageName() + ".R$styleable", name);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getStyleableInt(Context context, String name) {
        Object value = getStyleable(context, name);
        // A missing field, or one that is not an Integer, gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static int[] getStyleableArray(Context context, String name) {
        Object value = getStyleable(context, name);
        // A missing field, or one that is not an int array, gives null, which the caller must
        // check.
        return value instanceof int[] ? (int[]) value : null;
    }
}
