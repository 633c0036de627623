/*
 * Opens the named shared preferences file in private mode; the same name returns the same store.
 */
package com.galrelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static SharedPreferences getDefaultPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
