/*
 * Builds the overseas account-registration form, which asks only for an account and a password.
 * initView binds the two fields, the submit button and the agreement text; initEvent then sets the
 * button listener, so it must run after initView. On submit the trimmed input is checked and, if
 * valid, handed to the inherited register with no bind query first. Results flow back through the
 * plain base Callback.
 */
package com.galrelor.core.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.SpannableStringUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.MultiDrawableEditText;
import com.galrelor.widget.UserAgreementDialog;

public class AccountRegisterOversea extends BaseAccountRegister<BaseAccountRegister.Callback> {
    private MultiDrawableEditText mAccountEt;
    private MultiDrawableEditText mPasswordEt;

    private Button mRegisterBtn;

    /**
     * No callback copy is kept here: the base class already stores it, and the base Callback has
     * no extra methods this form needs to call.
     */
    public AccountRegisterOversea(Context context, Callback callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        // Loads its own layout, which still has to define every view ID that initView looks up.
        return ResIdUtil.getLayoutId(mContext, "ej_view_account_register_oversea");
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mAccountEt = (MultiDrawableEditText) ResUtil.getView(rootView, "ej_account_register_account_et");
        mPasswordEt = (MultiDrawableEditText) ResUtil.getView(rootView, "ej_account_register_password_et");

        mRegisterBtn = (Button) ResUtil.getView(rootView, "ej_account_register_submit_btn");
        TextView userAgreementTv = (TextView) ResUtil.getView(rootView, "ej_account_register_user_agreement");

        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);

        // Same agreement span as the domestic form: sentence, link text and colour go to
        // SpannableStringUtil, and a tap shows UserAgreementDialog.
        SpannableStringUtil.setClickableSpan(userAgreementTv,
                ResUtil.getString(mContext, "ej_register_user_agreement"),
                ResUtil.getString(mContext, "ej_user_agreement_link"),
                ResUtil.getColor(mContext, "ej_user_agreement_link"),
                v -> UserAgreementDialog.show(mContext));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mRegisterBtn.setOnClickListener(v -> register());
    }

    private void register() {
        String account = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();

        if (!checkInput(account, password)) {
            return;
        }

        // This form collects no real name or ID number, so empty strings are sent for both, and
        // isOnlyVisitor is fixed to false.
        register(account, password, "","", false);
    }

    /**
     * Applies the same account and password rules as the domestic form, in the same order, with
     * one toast for the first failure. Example: account "player01" (8 characters) with password
     * "12345" (5 characters) passes the account checks and fails on password length.
     */
    private boolean checkInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_account_is_not_null"));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_pwd_is_not_null"));
            return false;
        } else {
            int length = account.length();
            if (length < 6 || length > 18) {
                ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_user_name_length_error"));
                return false;
            }
            length = password.length();
            if (length < 6 || length > 18) {
                ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_password_length_error"));
                return false;
            }
        }
        return true;
    }
}
