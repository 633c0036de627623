package com.galrelor.activity;

import android.os.Bundle;

/**
 * An SDK screen shown as a dialog over the game (dialog theme in the manifest); a touch outside
 * does not close it.
 */
public abstract class EjBaseDialogActivity extends EjBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
}
