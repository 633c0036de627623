/*
 * preType() installs the end drawable and, for the password type, sets the input type.
 * onTouchEvent() treats a finger lifted over that drawable's area as a tap on clear. Before
 * preType() runs there is no end drawable, so every touch passes to EditText.
 */
package com.galrelor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galrelor.utils.ResIdUtil;

/**
 * An input with a clear icon at its end (a tap on it empties the field), optionally a password.
 */
public class MultiDrawableEditText extends EditText {

    public enum PreType {
        TYPE_CLEAR,
        TYPE_PASSWORD_AND_CLEAR
    }

    public MultiDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void preType(PreType type) {
        if (type == PreType.TYPE_PASSWORD_AND_CLEAR) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Drawable clear = ContextCompat.getDrawable(getContext(),
                ResIdUtil.getDrawableId(getContext(), "ej_ic_clear"));
        setCompoundDrawablesWithIntrinsicBounds(null, null, clear, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, in the order left, top, right, bottom.
        Drawable clear = getCompoundDrawables()[2];
        // Example: width 600, right padding 20, icon 48, so lifting at x >= 532 clears. Only
        // ACTION_UP is checked; down and move events still reach super, and returning true
        // consumes the up.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
