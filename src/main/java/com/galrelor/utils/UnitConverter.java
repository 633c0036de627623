/*
 * Divides pixels by the display density to get dp: 300 px at density 2.0 gives 150.
 */
package com.galrelor.utils;

import android.content.Context;

public class UnitConverter {

    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
