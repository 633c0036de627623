package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with the SDK's message; callers name a colour (blue: hint, green: done) that the
 * plain toast does not show.
 */
public class MessageToast {
    private final Toast toast;

    public MessageToast(Context context, String color, String message) {
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }
}
