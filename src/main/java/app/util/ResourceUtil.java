/*
 * Turns resource names into resource ids with Resources.getIdentifier, using the host
 * application's package. One private look-up takes a resource type. Each public method passes its
 * type to it, or forwards to another public method of the same type. None of them checks the
 * result.
 */
package app.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name, so the SDK does not depend on the host's R class.
 * Several names stand for the same look-up, as the callers use them.
 */
public class ResourceUtil {

    /**
     * getIdentifier returns 0 when the package has no resource of that name and type. Callers get
     * that 0 as it is.
     */
    private static int get(Context context, String name, String type) {
        // The look-up uses the context's own package, so the SDK's layouts, ids and styles must be
        // merged into the host app's resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    /**
     * Returns the string's resource id, not its text. getStringRes returns the same id.
     */
    public static int getString(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getStringRes(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getMipmapId(Context context, String name) {
        return get(context, name, "mipmap");
    }

    /**
     * Images are looked up among mipmap resources, not drawables.
     */
    public static int getImageRes(Context context, String name) {
        return getMipmapId(context, name);
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getColor(Context context, String name) {
        return getColorId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getDrawable(Context context, String name) {
        return getDrawableId(context, name);
    }

    /**
     * The lobby, login and pay dialogs get their themes through this look-up of style resources.
     */
    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getStyleId(Context context, String name) {
        return getStyle(context, name);
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }
}
