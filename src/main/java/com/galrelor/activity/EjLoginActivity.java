/*
 * Login dialog that opens on the account selector when an account is saved, or on the account
 * login page otherwise.
 */
package com.galrelor.activity;

import android.app.Activity;
import android.content.Intent;

import com.galrelor.account.AccountManager;
import com.galrelor.fragment.EjAccountLoginFragment;
import com.galrelor.fragment.EjAccountSelectorFragment;
import com.galrelor.sdk.OfficialSdk;

/**
 * 登录: the account selector when accounts are saved, else the account login; closing it
 * cancels the login.
 */
public class EjLoginActivity extends EjBaseDialogActivity {

    public static void startAction(Activity activity) {
        activity.startActivity(new Intent(activity, EjLoginActivity.class));
    }

    @Override
    protected void initData() {
        super.initData();
        // The newest saved account stands for any saved account.
        if (AccountManager.getDefault().getLastLoginAccount() != null) {
            addFragment(EjAccountSelectorFragment.newInstance());
        } else {
            addFragment(new EjAccountLoginFragment());
        }
    }

    @Override
    protected void onClose() {
        // Reported before finishing; onClose runs only for the close control or back with no page
        // to pop.
        OfficialSdk.getInstance().getSdkCallbacks().loginCancel();
        super.onClose();
    }
}
