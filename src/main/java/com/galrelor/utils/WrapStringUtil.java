package com.galrelor.utils;

import com.galrelor.common.App;

/**
 * Strings by name through the App context, for code that holds no context.
 */
public class WrapStringUtil {

    public static String getString(String name) {
        return ResUtil.getString(App.getContext(), name);
    }
}
