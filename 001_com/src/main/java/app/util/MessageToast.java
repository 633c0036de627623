package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast in the SDK's style; the colour names the icon (blue: hint, green: done).
 */
public class MessageToast {
    private final Toast toast;

    public MessageToast(Context context, String color, String message) {
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        int layout = ResourceUtil.getLayout(context, "yyrh_toast_style");
        if (layout != 0) {
            View view = LayoutInflater.from(context).inflate(layout, null);
            TextView text = view.findViewById(ResourceUtil.getId(context, "yyrh_toast_text"));
            ImageView icon = view.findViewById(ResourceUtil.getId(context, "yyrh_toast_iv"));
            if (text != null) {
                text.setText(message);
            }
            int iconId = ResourceUtil.getMipmapId(context, "yyrh_toast__info_icon_" + color);
            if (icon != null && iconId != 0) {
                icon.setImageResource(iconId);
            }
            toast.setView(view);
        }
    }

    public void show() {
        toast.show();
    }
}
