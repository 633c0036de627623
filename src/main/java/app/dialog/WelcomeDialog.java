/*
 * Shows a full-screen start dialog whose image comes from an asset. When it is created, it loads
 * the picture and then schedules its own dismissal on the image view.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import app.util.ResourceUtil;

/**
 * Full-screen start image (asset yyrh_start_image.jpg), shown at init and closed after a moment.
 */
public class WelcomeDialog extends Dialog {
    /**
     * Milliseconds, so the dialog stays up for two seconds.
     */
    private static final long SHOW_TIME = 2000;
    private final Activity activity;

    public WelcomeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout(activity, "yyrh_show_splash_view"));
        ImageView image = findViewById(ResourceUtil.getId(activity, "iv_show_bg"));
        // The stream is closed by try-with-resources before the delay begins.
        try (InputStream in = activity.getAssets().open("yyrh_start_image.jpg")) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // no image: the dialog closes on its own anyway
        }
        // Posting on the view runs dismiss on the UI thread after the delay, even when the image
        // could not be read.
        image.postDelayed(this::dismiss, SHOW_TIME);
    }
}
