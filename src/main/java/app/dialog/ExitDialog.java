/*
 * Builds a two-button exit confirmation dialog. The builder stores a positive and a negative
 * DialogInterface.OnClickListener, and create() makes a dialog with a style looked up by name. It
 * picks a landscape or portrait layout from AppConfig.isLandscape and wires the confirm and cancel
 * buttons to those listeners. Because the button handlers read the builder's fields at click time,
 * a listener only has to be set before its button is tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.config.AppConfig;
import app.util.ResourceUtil;

/**
 * @description 退出游戏弹窗
 */
public class ExitDialog extends Dialog {
    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class ExitDialogBuilder {
        private Context context;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public ExitDialogBuilder(Context context) {
            this.context = context;
        }

        public ExitDialogBuilder setPositiveButton(
                OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public ExitDialogBuilder setNegativeButton(
                OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public ExitDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout;
            // The theme, the layouts and the button ids are all resolved by resource name through
            // ResourceUtil rather than through generated constants.
            final ExitDialog dialog = new ExitDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"));
            if (AppConfig.isLandscape){
                layout = inflater.inflate(ResourceUtil.getLayoutId(context, "yyrh_exit_game_dialog"), null);
            }else {
                layout = inflater.inflate(ResourceUtil.getLayoutId(context, "yyrh_exit_game_dialog_protrait"), null);
            }
            // The layout was inflated with a null parent, so its root layout params were dropped;
            // the explicit WRAP_CONTENT params here size the content instead.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // These lookups must come after addContentView, since findViewById searches the
            // dialog's current content; a layout without an id yields null, and that button is
            // left unwired.
            Button confirmButton = dialog.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
            Button cancelButton = dialog.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
            // 设置点击监听器
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not dismissed here; closing it or quitting is left
                        // entirely to the supplied listener.
                        positiveListener.onClick(dialog, BUTTON_POSITIVE);
                    }
                });
            }

            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, BUTTON_NEGATIVE);
                    }
                });
            }
            return dialog;
        }
    }
}
