/*
 * Drives the phone registration screen: one button requests an SMS code for the entered phone, the
 * other sends phone, code and password to register. Both requests go through CommonApiRequest with
 * a listener whose failure and error paths only show the message as a toast. A successful
 * registration is passed to the SDK callbacks' loginSuccess, and then the host activity is closed.
 */
package com.galrelor.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.MultiDrawableEditText;

/**
 * 手机注册: a code sent by SMS to the phone, then phone, code and password register and log in.
 */
public class EjPhoneRegisterFragment extends EjBaseFragment {
    /**
     * Bound in initView, which runs when the view is created, so the click handlers can read them
     * only after that.
     */
    private MultiDrawableEditText mPhoneEt;
    private MultiDrawableEditText mCodeEt;
    private MultiDrawableEditText mPasswordEt;

    public static Fragment newInstance() {
        return new EjPhoneRegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_phone_register");
    }

    @Override
    protected void initView(View rootView) {
        mPhoneEt = (MultiDrawableEditText) ResUtil.getView(rootView, "ej_phone_register_phone_et");
        mCodeEt = (MultiDrawableEditText) ResUtil.getView(rootView, "ej_phone_register_code_et");
        mPasswordEt = (MultiDrawableEditText) ResUtil.getView(rootView, "ej_phone_register_password_et");
        mPhoneEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mCodeEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);
        ResUtil.getView(rootView, "ej_phone_register_get_code_btn").setOnClickListener(v -> getVerifyCode());
        ResUtil.getView(rootView, "ej_phone_register_submit_btn").setOnClickListener(v -> register());
    }

    /**
     * Checks only that the trimmed phone is non-empty and leaves its format to the server, whose
     * message is shown as a toast on success as well as on failure.
     */
    private void getVerifyCode() {
        String phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_msg_phone_is_not_null"));
            return;
        }
        CommonApiRequest.getDefault().getVerifyCode(getActivity(), phone, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                ToastUtil.showToast(getContext(), result.getMsg());
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast(getContext(), message);
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(getContext(), message);
            }
        });
    }

    /**
     * Checks run in the order phone, code, password and stop at the first failure, so only one
     * toast shows. Example: a password of 5 characters is rejected, while 6 through 18 pass; the
     * length is taken after trimming, so leading and trailing spaces neither count nor reach the
     * server.
     */
    private void register() {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_msg_phone_is_not_null"));
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_msg_code_is_not_null"));
            return;
        } else if (password.length() < 6 || password.length() > 18) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_password_length_error"));
            return;
        }
        CommonApiRequest.getDefault().phoneRegister(getActivity(), phone, password, "", code, true, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // The result goes to loginSuccess before the activity finishes, so the login is
                // reported even though this screen then closes.
                OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
                finishActivity();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast(getContext(), message);
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(getContext(), message);
            }
        });
    }
}
