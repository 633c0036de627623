/*
 * Reads the display's width and height in pixels from the display metrics of the given context's
 * resources.
 */
package com.galrelor.utils;

import android.content.Context;

public class DisplayUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
