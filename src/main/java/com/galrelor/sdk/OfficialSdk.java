/*
 * Runs the platform's own flows: it remembers the callback of each login, pay or share call, then
 * opens that flow's screen or request. The screens report back through the single SdkCallbacks
 * instance, which reads the remembered callback. Each new call of the same kind replaces the
 * callback stored before it, and nothing in this class clears one. init, logout and role upload
 * talk to the server through CommonApiRequest, and exit shows a dialog.
 */
package com.galrelor.sdk;

import android.app.Activity;
import android.content.Context;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjShareActivity;
import com.galrelor.common.App;
import com.galrelor.config.AppConfig;
import com.galrelor.core.Certification;
import com.galrelor.core.PayRequester;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

/**
 * The platform's own SDK: its screens (login, pay, share) talk to the EJYX server and report
 * through getSdkCallbacks() to the callback of the call that opened them.
 */
public class OfficialSdk {
    /**
     * Set by login, pay and share, and read by SdkCallbacks; each holds the latest caller until
     * the next call of its kind.
     */
    private SdkLoginCallback mLoginCallback;
    private SdkPayCallback mPayCallback;
    private SdkShareCallback mShareCallback;
    /**
     * An inner, non-static class instance, so its methods read the outer singleton's stored
     * callbacks.
     */
    private final SdkCallbacks mSdkCallbacks = new SdkCallbacks();

    public static OfficialSdk getInstance() {
        return Holder.INSTANCE;
    }

    private OfficialSdk() {
    }

    public SdkCallbacks getSdkCallbacks() {
        return mSdkCallbacks;
    }

    public void init(Context context, SdkInitCallback callback) {
        // Both a failure answer and a request error reach the game as onFailure, so the game
        // cannot tell the two apart.
        CommonApiRequest.getDefault().initConfig(context, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }

            @Override
            public void onError(String message) {
                callback.onFailure(message);
            }
        });
    }

    public void login(Activity activity, SdkLoginCallback callback) {
        // Stored before the screen starts, so the screen's report always finds this call's
        // callback.
        mLoginCallback = callback;
        EjLoginActivity.startAction(activity);
    }

    /**
     * Tells the server; the local state is already cleared by the caller.
     */
    public void logout(Activity activity) {
        // A null listener: the server's answer is not passed to anyone.
        CommonApiRequest.getDefault().logout(activity, null);
    }

    /**
     * AppConfig.paying holds until the pay result is notified.
     */
    public void pay(Activity activity, SdkPayParams params, SdkPayCallback callback) {
        // The callback and the paying flag are both set before the pay starts, so any report from
        // startPay finds them.
        mPayCallback = callback;
        AppConfig.paying = true;
        PayRequester.getInstance().startPay(activity, params);
    }

    public void exit(Activity activity, SdkExitCallback callback) {
        // setCancelable(false) means only the two buttons close it; confirming passes true to
        // onSuccess, and the other button calls onCancel.
        new CommonDialog.Builder(activity)
                .setMessage(WrapStringUtil.getString("ej_msg_exit_game"))
                .setPositiveButton(WrapStringUtil.getString("ej_exit_dialog_positive"), v -> callback.onSuccess(true))
                .setNegativeButton(WrapStringUtil.getString("ej_exit_dialog_negative"), v -> callback.onCancel())
                .setCancelable(false)
                .show();
    }

    public void share(Context context, ShareInfo info, SdkShareCallback callback) {
        mShareCallback = callback;
        EjShareActivity.startAction(context, info);
    }

    public void uploadRoleInfo(Context context, RoleInfo roleInfo) {
        // The answer is only logged, and the game gets no result for a role upload.
        CommonApiRequest.getDefault().uploadRoleInfo(context, roleInfo, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                Logger.d("upload role info: %s", result.getMsg());
            }

            @Override
            public void onError(String message) {
                Logger.d("upload role info: %s", message);
            }
        });
    }

    /**
     * What the SDK's screens report; each goes to the callback of the call that opened them.
     */
    public class SdkCallbacks {

        /**
         * result is the server's RequestResult of the login; a user without a real name is sent to
         * the real-name page. The float window follows when the game's activity resumes.
         */
        public void loginSuccess(RequestResult<?> result) {
            // Casts data to LoginInfo, so result must carry a LoginInfo here or the cast throws
            // before the game is told. Certification starts before the game's callback runs.
            Certification.startByWeb(App.getContext(), (LoginInfo) result.getData());
            // A report that arrives with no stored callback is dropped; the same check guards
            // every method below.
            if (mLoginCallback != null) {
                mLoginCallback.onSuccess(result);
            }
        }

        public void loginFailure(String message) {
            if (mLoginCallback != null) {
                mLoginCallback.onFailure(message);
            }
        }

        public void loginCancel() {
            if (mLoginCallback != null) {
                mLoginCallback.onCancel();
            }
        }

        /**
         * Only notifies the game: AppConfig.paying is not changed in this class.
         */
        public void paySuccess() {
            if (mPayCallback != null) {
                mPayCallback.onSuccess();
            }
        }

        public void payFailure(String message) {
            if (mPayCallback != null) {
                mPayCallback.onFailure(message);
            }
        }

        public void payCancel() {
            if (mPayCallback != null) {
                mPayCallback.onCancel();
            }
        }

        public void shareSuccess() {
            if (mShareCallback != null) {
                mShareCallback.onSuccess();
            }
        }

        public void shareFailure(String message) {
            if (mShareCallback != null) {
                mShareCallback.onFailure(message);
            }
        }

        public void shareCancel() {
            if (mShareCallback != null) {
                mShareCallback.onCancel();
            }
        }
    }

    /**
     * Lazy holder: the instance is built once, on the first getInstance call.
     */
    private static class Holder {
        private static final OfficialSdk INSTANCE = new OfficialSdk();
    }
}
