/*
 * Each typed getter passes its resource type to getId, which asks the context's resources for the
 * id by name in the context's own package. A name that is not found gives 0, which later lookups
 * such as getString or findViewById receive unchanged.
 */
package com.galrelor.utils;

import android.content.Context;

import com.galrelor.common.App;

/**
 * Looks resources up by name, so the SDK needs no R class of its own.
 */
public class ResIdUtil {

    /**
     * getIdentifier takes the name first, then the type, then the package, which is the reverse of
     * this method's order.
     */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Uses App's context, so App must be initialized before this is called.
     */
    public static int getResId(String type, String name) {
        return getId(App.getContext(), type, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int getStringId(Context context, String name) {
        return getId(context, "string", name);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, "drawable", name);
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, "dimen", name);
    }

    public static int getColorId(Context context, String name) {
        return getId(context, "color", name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, "style", name);
    }

    public static int getStyleableId(Context context, String name) {
        return getId(context, "styleable", name);
    }
}
