package util;

import android.content.Context;

import app.dialog.BaseDialog;

/**
 * Dialog helpers.
 */
public class DialogUtil {
    /**
     * A tip over a dialog only makes sense while the dialog is still on screen.
     */
    public static boolean shouldShowTip(Context context, BaseDialog dialog) {
        return context != null && dialog != null && dialog.isShowing();
    }
}
