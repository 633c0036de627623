/*
 * Fetches views, strings and colours by resource name, first turning each name into an id through
 * ResIdUtil.
 */
package com.galrelor.utils;

import android.content.Context;
import android.view.View;

public class ResUtil {

    public static View getView(View rootView, String idName) {
        // A name with no id gives 0, and no view has that id, so the result is then null.
        return rootView.findViewById(ResIdUtil.getViewId(rootView.getContext(), idName));
    }

    public static String getString(Context context, String name, Object... formatArgs) {
        // formatArgs fill the string's format placeholders; with a name that is not found, id 0
        // makes getString throw Resources.NotFoundException.
        return context.getString(ResIdUtil.getStringId(context, name), formatArgs);
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(ResIdUtil.getColorId(context, name));
    }
}
