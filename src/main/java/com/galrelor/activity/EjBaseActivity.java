package com.galrelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galrelor.core.PhotoUploader;
import com.galrelor.utils.ResIdUtil;

/**
 * Base of the SDK's screens: a layout by name (ej_activity_base by default) whose
 * ej_fragment_container holds the screen's pages and whose ej_close_iv closes it. Back leaves a
 * page first, then closes the screen through onClose.
 */
public abstract class EjBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_base");
    }

    protected void initView() {
        View close = findViewById(ResIdUtil.getViewId(this, "ej_close_iv"));
        if (close != null) {
            close.setOnClickListener(v -> onClose());
        }
    }

    protected void initData() {
    }

    /**
     * The user closed the screen.
     */
    protected void onClose() {
        finish();
    }

    /**
     * A portrait picked on a page this screen shows (the user page) answers here, not to the game.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoUploader.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            onClose();
        }
    }

    /**
     * Shows the page; back returns to the page shown before, if any.
     */
    public void addFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    /**
     * Shows the page in place of the current one, which back does not return to.
     */
    public void replaceFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    private void showFragment(Fragment fragment, boolean keepCurrent) {
        int containerId = ResIdUtil.getViewId(this, "ej_fragment_container");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        if (keepCurrent && manager.findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
