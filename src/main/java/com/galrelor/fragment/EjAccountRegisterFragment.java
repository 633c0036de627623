/*
 * Hosts account registration by delegating to a form object chosen in onCreate:
 * AccountRegisterOversea when AppConfig.isOverseas() is true, otherwise AccountRegister. The
 * fragment's layout, view setup and data hooks all forward to that object. Its callbacks funnel
 * into registerSucceed or registerFailed, and a successful registration is reported as a login
 * success and closes the activity.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrelor.config.AppConfig;
import com.galrelor.core.register.AccountRegister;
import com.galrelor.core.register.AccountRegisterOversea;
import com.galrelor.core.register.BaseAccountRegister;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ToastUtil;

public class EjAccountRegisterFragment extends EjBaseFragment {
    /**
     * Raw type so either form fits. getLayoutId, initView and initData dereference it, so they
     * rely on onCreate having set it first.
     */
    private BaseAccountRegister mAccountRegister;

    public static Fragment newInstance() {
        return new EjAccountRegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isOverseas()) {
            mAccountRegister = new AccountRegisterOversea(getContext(), new BaseAccountRegister.Callback() {
                @Override
                public void onRegisterSucceed(RequestResult result) {
                    registerSucceed(result);
                }

                @Override
                public void onRegisterFailed(String msg) {
                    registerFailed(msg);
                }
            });
        } else {
            // Only the domestic form has a phone-registration link, so only this callback
            // implements onToPhoneRegister.
            mAccountRegister = new AccountRegister(getContext(), new AccountRegister.Callback() {
                @Override
                public void onToPhoneRegister() {
                    addFragment(EjPhoneRegisterFragment.newInstance());
                }

                @Override
                public void onRegisterSucceed(RequestResult result) {
                    registerSucceed(result);
                }

                @Override
                public void onRegisterFailed(String msg) {
                    registerFailed(msg);
                }
            });
        }
    }

    /**
     * Registration passes its result to the same loginSuccess callback the login screens use, then
     * closes the activity.
     */
    private void registerSucceed(RequestResult result) {
        OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
        finishActivity();
    }

    private void registerFailed(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    protected int getLayoutId() {
        return mAccountRegister.getLayoutId();
    }

    @Override
    protected void initView(View rootView) {
        // initEvent must follow initView, because the forms set their listeners on views that
        // initView looks up.
        mAccountRegister.initView(rootView);
        mAccountRegister.initEvent();
    }

    @Override
    protected void initData() {
        mAccountRegister.initData();
    }
}
