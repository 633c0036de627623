/*
 * Shows the account-and-password login screen. Credentials arrive through newInstance's arguments
 * and are read in initArgs. During initView, autoInputAccount places them into the fields, falling
 * back to the last logged-in account when either one is missing. Login checks that both fields are
 * non-empty and sends the request. On success it reports loginSuccess to the SDK callbacks and
 * closes the activity; failures are shown as toasts.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.Handler.Run;
import com.galrelor.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.account.Account;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.SpannableStringUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.MultiDrawableEditText;
import com.galrelor.widget.UserAgreementDialog;

/**
 * 账号登录界面
 */
public class EjAccountLoginFragment extends EjBaseFragment {
    private static final String KEY_PHONE_NUM = "key_phone_num";

    private MultiDrawableEditText mAccountEt;
    private MultiDrawableEditText mPasswordEt;
    private TextView mForgetPassword;
    private Button mLoginBtn;
    private TextView mRegisterTv;

    private String userName;
    private String password;

    /**
     * The argument keys must match the ones initArgs reads back; a null user name or password is
     * stored as null and later triggers the fallback in autoInputAccount.
     */
    public static Fragment newInstance(String userName, String password) {
        Fragment fragment = new EjAccountLoginFragment();
        Bundle args = new Bundle();
        args.putString("key_user_name", userName);
        args.putString("key_password", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initArgs(Bundle bundle) {
        userName = bundle.getString("key_user_name");
        password = bundle.getString("key_password");
        return super.initArgs(bundle);
    }

    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_account_login");
    }

    protected void initView(View view) {
        mAccountEt = (MultiDrawableEditText) ResUtil.getView(view, "ej_login_account_et");
        mPasswordEt = (MultiDrawableEditText) ResUtil.getView(view, "ej_login_account_password_et");
        mLoginBtn = (Button) ResUtil.getView(view, "ej_login_account_login_btn");
        mRegisterTv = (TextView) ResUtil.getView(view, "ej_login_account_register_tv");
        mForgetPassword = (TextView) ResUtil.getView(view, "ej_login_account_forget_password_tv");
        TextView userAgreementTv = (TextView) ResUtil.getView(view, "ej_account_login_user_agreement");

        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);

        SpannableStringUtil.setClickableSpan(userAgreementTv,
                ResUtil.getString(getContext(), "ej_login_user_agreement"),
                ResUtil.getString(getContext(), "ej_user_agreement_link"),
                ResUtil.getColor(getContext(), "ej_user_agreement_link"),
                v -> UserAgreementDialog.show(getContext()));

        // Runs after the fields are bound, since it writes into them.
        autoInputAccount();

        // Listeners are attached here, after every view they use has been found.
        initEvent();
    }

    /**
     * If either value is empty, both are replaced by the last login account, when one exists, so a
     * given user name is also overwritten. The fields are filled only when both values end up
     * non-empty. Example: arguments "abc" and null with a saved account fill the fields with the
     * saved name and password. With no saved account, password stays null, so both fields stay
     * blank.
     */
    private void autoInputAccount() {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            Account lastLoginAccount = AccountManager.getDefault().getLastLoginAccount();
            if (lastLoginAccount != null) {
                userName = lastLoginAccount.getUserName();
                password = lastLoginAccount.getPassword();
            }
        }
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            mAccountEt.setText(userName);
            mPasswordEt.setText(password);
        }
    }

    protected void initEvent() {
        // The register link pushes the registration screen with addFragment, and forgot-password
        // opens the configured URL in the drawer web view.
        mRegisterTv.setOnClickListener(view -> addFragment(EjAccountRegisterFragment.newInstance()));
        mLoginBtn.setOnClickListener(view -> login(mAccountEt.getText().toString().trim(), mPasswordEt.getText().toString().trim()));
        mForgetPassword.setOnClickListener(view -> startDrawerWebView(AppConfig.getDrawerForgetPwUrl()));
    }


    /**
     * The click listener passes in trimmed field values; only emptiness is checked here, with no
     * length rule as in registration.
     */
    private void login(String userName, String password) {
        if (!checkInput(userName, password)) {
            return;
        }
        CommonApiRequest.getDefault().accountLogin(getActivity(), userName, password, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // The success work is handed to Run.onUiAsync, which runs the loginSuccess report
                // and finishActivity together. Failure toasts are shown directly from the
                // listener.
                Run.onUiAsync(() -> {
                    OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
                    finishActivity();
                });
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(getContext(), msg);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(getContext(), msg);
            }
        });
    }

    /**
     * Toasts for the first missing value only; the account is checked before the password.
     */
    private boolean checkInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_msg_account_is_not_null"));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_msg_pwd_is_not_null"));
            return false;
        }
        return true;
    }
}
