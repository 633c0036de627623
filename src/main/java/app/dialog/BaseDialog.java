package app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The one dialog the login, register, phone-register and find-password screens share: each screen
 * puts its own layout into it with setContentView, so switching screens keeps the same window.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
