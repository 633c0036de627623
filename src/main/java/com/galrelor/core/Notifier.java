/*
 * Notifier turns the outcomes of init, login, pay, exit, share and logout into result objects and
 * hands each one to the NotifyHandler singleton. Each result carries a code and a message. The
 * no-argument variants look up a default message by resource key through WrapStringUtil, then call
 * the String variant. The public failure methods show a toast before they forward the result. Pay
 * outcomes also clear AppConfig.paying, and a login success takes its token fields from a
 * RequestResult payload and its session id from AppConfig.
 */
package com.galrelor.core;

import android.app.Activity;

import com.galrelor.common.App;
import com.galrelor.common.EJYXApi.ResultCode;
import com.galrelor.config.AppConfig;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.PayResult;
import com.galrelor.model.result.ShareResult;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;

/**
 * Builds result objects and forwards them to NotifyHandler. Codes for success, failure and cancel:
 * init 0/1, login 10/11/12, pay 20/21/22, exit 30/31/32, share 40/41/42.
 */
public class Notifier {

    /**
     * Holder is loaded only on the first call, so the JVM creates the single instance lazily and
     * thread-safely under class-initialization rules, without locking here.
     */
    public static Notifier getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so no other class can construct one; callers go through getInstance.
     */
    private Notifier() {}

    /**
     * Forwards a ready-made InitResult unchanged, whatever its code, with no toast and no message
     * lookup.
     */
    public void initResult(InitResult result) {
        NotifyHandler.getInstance().initResult(result);
    }

    /**
     * For example, initSuccess() looks up the success text, which initSuccess(String) wraps in an
     * InitResult with INIT_SUCCESS before forwarding.
     */
    public void initSuccess() {
        initSuccess(WrapStringUtil.getString("ej_msg_init_success"));
    }

    public void initSuccess(String message) {
        InitResult result = new InitResult();
        result.setResultCode(ResultCode.INIT_SUCCESS);
        result.setMsg(message);
        initResult(result);
    }

    public void initFailure() {
        initFailure(WrapStringUtil.getString("ej_msg_init_failure"));
    }

    /**
     * Every failure path shows a toast with the message before notifying; success and cancel paths
     * do not.
     */
    public void initFailure(String message) {
        ToastUtil.showToast(App.getContext(), message);
        InitResult result = new InitResult();
        result.setResultCode(ResultCode.INIT_FAILURE);
        result.setMsg(message);
        initResult(result);
    }

    /**
     * Builds exactly one LoginResult per call and always forwards it, even when no field was set.
     */
    public void loginResult(int resultCode, Object result) {
        LoginResult loginResult = new LoginResult();
        // Any other code forwards a LoginResult with nothing set.
        switch (resultCode) {
            case ResultCode.LOGIN_SUCCESS:
                // With code 10, a payload that is not a RequestResult also forwards a LoginResult
                // with nothing set.
                if (result instanceof RequestResult) {
                    @SuppressWarnings("unchecked")
                    RequestResult<LoginInfo> requestResult = (RequestResult<LoginInfo>) result;
                    // The payload's data is read and dereferenced directly, so it must be a
                    // LoginInfo for the fields below to be copied.
                    LoginInfo loginInfo = requestResult.getData();
                    loginResult.setResultCode(resultCode);
                    loginResult.setMsg(requestResult.getMsg());
                    loginResult.setTime(loginInfo.getTime());
                    loginResult.setGameToken(loginInfo.getGameToken());
                    loginResult.setUid(loginInfo.getUid());
                    // The session id comes from AppConfig's init config, not from the login
                    // response.
                    loginResult.setSessionId(AppConfig.getSessionId());
                    loginResult.setGameUrl(loginInfo.getGameUrl());
                }
                break;
            case ResultCode.LOGIN_FAILURE:
                loginResult.setResultCode(resultCode);
                // String.valueOf turns a null message into "null".
                loginResult.setMsg(String.valueOf(result));
                break;
            case ResultCode.LOGIN_CANCEL:
                loginResult.setResultCode(resultCode);
                loginResult.setMsg(WrapStringUtil.getString("ej_msg_login_cancel"));
                break;
        }

        NotifyHandler.getInstance().loginResult(loginResult);
    }

    /**
     * The payload passes through untouched, and unlike the failure path no toast is shown.
     */
    public void loginSuccess(Object result) {
        loginResult(ResultCode.LOGIN_SUCCESS, result);
    }

    public void loginFailure() {
        loginFailure(WrapStringUtil.getString("ej_msg_login_failure"));
    }

    /**
     * The toast is shown here rather than inside loginResult, so a direct call to loginResult with
     * the failure code shows none.
     */
    public void loginFailure(String message) {
        ToastUtil.showToast(App.getContext(), message);
        loginResult(ResultCode.LOGIN_FAILURE, message);
    }

    public void loginCancel() {
        // The null payload is unused; code 12 always takes the cancel string.
        loginResult(ResultCode.LOGIN_CANCEL, null);
    }

    /**
     * The flag is cleared before notifying, so a listener that starts another payment from its
     * callback already sees paying as false.
     */
    private void payResult(PayResult result) {
        // Cleared on every pay outcome, before the listener is notified.
        AppConfig.paying = false;
        NotifyHandler.getInstance().payResult(result);
    }

    public void paySuccess() {
        paySuccess(WrapStringUtil.getString("ej_msg_pay_success"));
    }

    public void paySuccess(String message) {
        PayResult result = new PayResult();
        result.setResultCode(ResultCode.PAY_SUCCESS);
        result.setMsg(message);
        payResult(result);
    }

    public void payFailure() {
        payFailure(WrapStringUtil.getString("ej_msg_pay_failure"));
    }

    /**
     * This is the only pay outcome that toasts, and it does so before the paying flag is cleared
     * in payResult.
     */
    public void payFailure(String message) {
        PayResult result = new PayResult();
        result.setResultCode(ResultCode.PAY_FAILURE);
        result.setMsg(message);
        ToastUtil.showToast(App.getContext(), message);
        payResult(result);
    }

    /**
     * Cancel takes no message argument and always uses the fixed cancel string.
     */
    public void payCancel() {
        PayResult result = new PayResult();
        result.setResultCode(ResultCode.PAY_CANCEL);
        result.setMsg(WrapStringUtil.getString("ej_msg_pay_cancel"));
        payResult(result);
    }

    /**
     * Unlike payResult, this changes no shared state and only forwards.
     */
    private void exitResult(ExitResult result) {
        NotifyHandler.getInstance().exitResult(result);
    }

    /**
     * Success and cancel have only fixed-message forms, while failure also accepts a
     * caller-supplied message.
     */
    public void exitSuccess() {
        ExitResult result = new ExitResult();
        result.setResultCode(ResultCode.EXIT_SUCCESS);
        result.setMsg(WrapStringUtil.getString("ej_msg_exit_success"));
        exitResult(result);
    }

    public void exitFailure() {
        exitFailure(WrapStringUtil.getString("ej_msg_exit_failure"));
    }

    public void exitFailure(String msg) {
        ToastUtil.showToast(App.getContext(), msg);
        ExitResult result = new ExitResult();
        result.setResultCode(ResultCode.EXIT_FAILURE);
        result.setMsg(msg);
        exitResult(result);
    }

    public void exitCancel() {
        ExitResult result = new ExitResult();
        result.setResultCode(ResultCode.EXIT_CANCEL);
        result.setMsg(WrapStringUtil.getString("ej_msg_exit_cancel"));
        exitResult(result);
    }

    /**
     * Builds no result object; the activity goes straight to NotifyHandler.logoutUser.
     */
    public void logout(Activity activity) {
        NotifyHandler.getInstance().logoutUser(activity);
    }

    /**
     * Like exitResult, this is a plain pass-through with no shared state.
     */
    private void shareResult(ShareResult result) {
        NotifyHandler.getInstance().shareResult(result);
    }

    public void shareSuccess() {
        ShareResult result = new ShareResult();
        result.setResultCode(ResultCode.SHARE_SUCCESS);
        result.setMsg(WrapStringUtil.getString("ej_msg_share_success"));
        shareResult(result);
    }

    /**
     * The toast uses the application context from App, so no Activity is needed for a share
     * failure.
     */
    public void shareFailure(String msg) {
        ToastUtil.showToast(App.getContext(), msg);
        ShareResult result = new ShareResult();
        result.setResultCode(ResultCode.SHARE_FAILURE);
        result.setMsg(msg);
        shareResult(result);
    }

    public void shareFailure() {
        shareFailure(WrapStringUtil.getString("ej_msg_share_failure"));
    }

    public void shareCancel() {
        ShareResult result = new ShareResult();
        result.setResultCode(ResultCode.SHARE_CANCEL);
        result.setMsg(WrapStringUtil.getString("ej_msg_share_cancel"));
        shareResult(result);
    }

    /**
     * Holds the singleton in a nested class so it is created on the first getInstance call rather
     * than when Notifier itself loads.
     */
    private static class Holder {
        private static final Notifier INSTANCE = new Notifier();
    }
}
