/*
 * Builds a TextView text in which only a trailing link is clickable and coloured.
 */
package com.galrelor.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableStringUtil {

    /**
     * Shows text followed by link; only the link is coloured and clickable.
     */
    public static void setClickableSpan(TextView textView, String text, String link, int color,
            View.OnClickListener listener) {
        // The span covers from the end of text to the end of the whole string: text "Agree " (6
        // chars) plus link "Terms" (5) gives a span over 6 to 11.
        SpannableString span = new SpannableString(text + link);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // Draws the link in the given colour without the default underline.
                ds.setUnderlineText(false);
            }
        }, text.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        // Without LinkMovementMethod the TextView sends no taps to the ClickableSpan, so onClick
        // would never run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
