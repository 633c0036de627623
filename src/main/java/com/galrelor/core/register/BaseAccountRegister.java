/*
 * Shared base for the registration forms. Subclasses supply a layout and may override the empty
 * initView, initEvent and initData hooks. They call register to send the account-registration
 * request, and the typed Callback receives the outcome.
 */
package com.galrelor.core.register;

import android.content.Context;
import android.view.View;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.RequestResult;

public abstract class BaseAccountRegister<T extends BaseAccountRegister.Callback> {
    protected Context mContext;
    private T mCallback;

    public BaseAccountRegister(Context context, T callback) {
        mContext = context;
        mCallback = callback;
    }

    public abstract int getLayoutId();

    public void initView(View rootView) {

    }

    public void initEvent() {

    }

    public void initData() {

    }

    /**
     * Both onFailure and onError end in onRegisterFailed, so the callback sees a single failure
     * path that carries only the message.
     */
    protected void register(String account, String password, String realName, String idNumber, boolean isOnlyVisitor) {
        CommonApiRequest.getDefault().accountRegister(mContext, account, password, realName, idNumber, isOnlyVisitor, new HttpRequestListenerHelper() {
            @Override
            public <M> void onSuccess(RequestResult<M> result) {
                mCallback.onRegisterSucceed(result);
            }

            @Override
            public void onFailure(String msg) {
                mCallback.onRegisterFailed(msg);
            }

            @Override
            public void onError(String msg) {
                mCallback.onRegisterFailed(msg);
            }
        });
    }

    public interface Callback {

        void onRegisterSucceed(RequestResult result);

        void onRegisterFailed(String msg);
    }

}
