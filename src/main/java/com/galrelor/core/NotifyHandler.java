/*
 * Delivers SDK results for init, login, pay, exit and share, plus logout-user requests, to
 * whichever listener the game registered. It does this by posting Messages to one singleton
 * Handler. That Handler uses the no-argument constructor, so it binds to the Looper of the thread
 * that first calls getInstance, and every listener runs on that thread. The public posting methods
 * only enqueue, and handleMessage then dispatches on msg.what to one handle method per type. Each
 * handler prefers the newer callback type and otherwise falls back to a Dep listener, reshaping
 * the result for it; the login and logout paths also read and update login state in AppConfig.
 */
package com.galrelor.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.galrelor.common.ApiListener;
import com.galrelor.common.App;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.EJYXApi.ResultCode;
import com.galrelor.common.ExitListener;
import com.galrelor.common.InitListener;
import com.galrelor.common.UserApiListenerInfo;
import com.galrelor.common.UserStatus;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.AccountCallback;
import com.galrelor.listener.ExitCallback;
import com.galrelor.listener.InitCallback;
import com.galrelor.listener.PayCallback;
import com.galrelor.listener.ShareCallback;
import com.galrelor.listener.SwitchAccountListener;
import com.galrelor.listener.SwitchAccountNotLoginListener;
import com.galrelor.listener.UserCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.LoginMessageinfo;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.PayResult;
import com.galrelor.model.result.ShareResult;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

public class NotifyHandler extends Handler {
    /**
     * Message what codes. They are private, so messages only arrive through the posting methods
     * below, and handleMessage casts msg.obj according to these codes.
     */
    private static final int TYPE_INIT = 1;
    private static final int TYPE_LOGIN = 2;
    private static final int TYPE_PAY = 3;
    private static final int TYPE_EXIT = 4;
    private static final int TYPE_SHARE = 5;
    private static final int TYPE_LOGOUT_USER = 6;

    /**
     * Dep listeners are consulted only when the matching newer callback below is null. Several may
     * be set at once, but each dispatch notifies at most one listener.
     */
    private InitListener mDepInitListener;
    private ApiListener mDepLoginListener;
    private ApiListener mDepPayListener;
    private ExitListener mDepExitListener;
    private AccountCallback mDepAccountCallback;
    private SwitchAccountListener mDepSwitchAccountListener;
    private SwitchAccountNotLoginListener mDepSwitchAccountNotLoginListener;
    private UserApiListenerInfo mDepUserApiListener;

    /**
     * Newer callbacks: a non-null one shadows the Dep listeners for its result type.
     */
    private InitCallback mInitCallback;
    private UserCallback mUserCallback;
    private PayCallback mPayCallback;
    private ExitCallback mExitCallback;
    private ShareCallback mShareCallback;

    public static NotifyHandler getInstance() {
        return Holder.INSTANCE;
    }

    private NotifyHandler() {
    }

    public void setDepInitListener(InitListener listener) {
        mDepInitListener = listener;
    }

    public void setDepLoginListener(ApiListener listener) {
        mDepLoginListener = listener;
    }

    public void setDepPayListener(ApiListener listener) {
        mDepPayListener = listener;
    }

    public void setDepExitListener(ExitListener listener) {
        mDepExitListener = listener;
    }

    public void setDepUserApiListener(UserApiListenerInfo listener) {
        mDepUserApiListener = listener;
    }

    public void setDepSwitchAccountListener(SwitchAccountListener listener) {
        mDepSwitchAccountListener = listener;
    }

    public void setDepSwitchAccountNotLoginListener(SwitchAccountNotLoginListener listener) {
        mDepSwitchAccountNotLoginListener = listener;
    }

    public void setDepAccountCallback(AccountCallback callback) {
        mDepAccountCallback = callback;
    }

    public void setInitCallback(InitCallback callback) {
        mInitCallback = callback;
    }

    public void setUserCallback(UserCallback callback) {
        mUserCallback = callback;
    }

    public void setPayCallback(PayCallback callback) {
        mPayCallback = callback;
    }

    public void setExitCallback(ExitCallback callback) {
        mExitCallback = callback;
    }

    public void setShareCallback(ShareCallback callback) {
        mShareCallback = callback;
    }

    /**
     * Runs on the handler's Looper thread. The try/catch stops any exception from a listener, or a
     * ClassCastException from a mismatched msg.obj, from escaping into the Looper. Such an
     * exception is only logged, and the remaining listener calls for that message are skipped.
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case TYPE_INIT:
                    handleInitResult((InitResult) msg.obj);
                    break;
                case TYPE_LOGIN:
                    handleLoginResult((LoginResult) msg.obj);
                    break;
                case TYPE_PAY:
                    handlePayResult((PayResult) msg.obj);
                    break;
                case TYPE_EXIT:
                    handleExitResult((ExitResult) msg.obj);
                    break;
                case TYPE_SHARE:
                    handleShareResult((ShareResult) msg.obj);
                    break;
                case TYPE_LOGOUT_USER:
                    if (msg.obj instanceof Activity) {
                        handleLogoutUser((Activity) msg.obj);
                    } else {
                        // A null or non-Activity obj falls back to App's current activity.
                        handleLogoutUser(App.getCurActivity());
                    }
                    break;
                default:
                    Logger.e("Handle failed, undefined type: %s", msg.what);
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The newer callback receives every result unchanged. The Dep listener only hears INIT_SUCCESS
     * and INIT_FAILURE; any other code is dropped.
     */
    private void handleInitResult(InitResult result) {
        if (mInitCallback != null) {
            mInitCallback.onInitResult(result);
        } else if (mDepInitListener != null) {
            switch (result.getResultCode()) {
                case ResultCode.INIT_SUCCESS:
                    mDepInitListener.Success(result.getMsg());
                    break;
                case ResultCode.INIT_FAILURE:
                    mDepInitListener.fail(result.getMsg());
                    break;
                default:
                    break;
            }
        }
    }

    private void handleLoginResult(LoginResult result) {
        // While AppConfig reports SWITCHING, a successful login counts as a user switch: it goes
        // to onSwitchUser when a UserCallback exists, and to the normal login path otherwise.
        // Either way the status returns to ALREADY_LOGIN. A failed or cancelled switch login is
        // not forwarded to any listener.
        if (AppConfig.getUserStatus() == UserStatus.SWITCHING) {
            if (result.getResultCode() == ResultCode.LOGIN_SUCCESS) {
                if (mUserCallback != null) {
                    mUserCallback.onSwitchUser(result);
                } else {
                    loginCallback(result);
                }
                AppConfig.setUserStatus(UserStatus.ALREADY_LOGIN);
            } else {
                AppConfig.setUserStatus(UserStatus.ALREADY_LOGIN);
            }
        } else {
            // Outside a switch, every login result takes the normal path whatever its code.
            loginCallback(result);
        }
    }

    /**
     * Precedence is UserCallback, then the Dep AccountCallback, then the Dep login listener.
     */
    private void loginCallback(LoginResult result) {
        if (mUserCallback != null) {
            mUserCallback.onLoginResult(result);
        } else if (mDepAccountCallback != null) {
            mDepAccountCallback.onLoginResult(result);
        } else if (mDepLoginListener != null) {
            // The Dep login listener learns every outcome through onSuccess, and the result string
            // set below (success, failure or cancel) tells the outcomes apart. An unknown code
            // delivers a LoginMessageinfo with nothing set.
            LoginMessageinfo msg = new LoginMessageinfo();
            switch (result.getResultCode()) {
                case ResultCode.LOGIN_SUCCESS:
                    msg.setResultCode(result.getResultCode());
                    msg.setMsg(result.getMsg());
                    msg.setResult("success");
                    msg.setTime(result.getTime());
                    msg.setGametoken(result.getGameToken());
                    msg.setUid(result.getUid());
                    // The session id comes from AppConfig, not from the login result.
                    msg.setSessid(AppConfig.getSessionId());
                    break;
                case ResultCode.LOGIN_FAILURE:
                    msg.setResultCode(result.getResultCode());
                    msg.setResult("failure");
                    break;
                case ResultCode.LOGIN_CANCEL:
                    msg.setResultCode(result.getResultCode());
                    msg.setResult("cancel");
                    break;
                default:
                    break;
            }
            mDepLoginListener.onSuccess(msg);
        }
    }

    /**
     * Refused with a toast while a payment is in progress. Otherwise, if any account listener is
     * set and the fusion SDK supports logout, the float window is hidden, AppConfig and SDK login
     * state are cleared, and exactly one listener is notified, the first non-null one in the order
     * below.
     */
    private void handleLogoutUser(Activity activity) {
        if (AppConfig.paying) {
            ToastUtil.showToast(activity, WrapStringUtil.getString("ej_msg_not_support_switch_account_2"));
            return;
        }
        boolean callbackImpl = false;
        if (mUserCallback != null
                || mDepAccountCallback != null
                || mDepSwitchAccountListener != null
                || mDepSwitchAccountNotLoginListener != null
                || mDepUserApiListener != null) {
            callbackImpl = true;
            // Checked before any state changes, so an unsupported logout leaves the user logged in
            // and only shows a dialog.
            if (!FusionSdk.getInstance().isSupportLogoutUser()) {
                new CommonDialog.Builder(activity)
                        .setMessage(WrapStringUtil.getString("ej_msg_not_support_switch_account"))
                        .setPositiveButton(WrapStringUtil.getString("ej_text_confirm"), null)
                        .build()
                        .show();
                return;
            }
            FloatWindowManager.getInstance().hide();
            AppConfig.logout();
            // The SDK logout uses App's current activity rather than the activity passed in.
            FusionSdk.getInstance().logout(App.getCurActivity());
            if (mUserCallback != null) {
                mUserCallback.onLogout();
            } else if (mDepAccountCallback != null) {
                mDepAccountCallback.onSwitchAccount();
                // These two Dep listeners also start a fresh login when AppConfig enables auto
                // login after a switch; the others leave re-login to the game.
                if (AppConfig.isSwitchAccountAutoLogin()) {
                    EJYXApi.login(activity);
                }
            } else if (mDepSwitchAccountListener != null) {
                mDepSwitchAccountListener.onSwitch();
                if (AppConfig.isSwitchAccountAutoLogin()) {
                    EJYXApi.login(activity);
                }
            } else if (mDepSwitchAccountNotLoginListener != null) {
                mDepSwitchAccountNotLoginListener.onSwitch();
            } else if (mDepUserApiListener != null) {
                mDepUserApiListener.onLogout("logout");
            }
        }
        // Still false only when none of the five account listeners is set.
        if (!callbackImpl) {
            ToastUtil.showToast(activity, WrapStringUtil.getString("ej_msg_not_impl_account_listener"));
        }
    }

    private void handlePayResult(PayResult result) {
        if (mPayCallback != null) {
            mPayCallback.onPayResult(result);
        } else if (mDepPayListener != null) {
            // The Dep pay listener gets only the message text, through onSuccess, whatever the
            // payment outcome.
            mDepPayListener.onSuccess(result.getMsg());
        }
    }

    private void handleExitResult(ExitResult result) {
        if (mExitCallback != null) {
            mExitCallback.onExitResult(result);
        } else if (mDepExitListener != null) {
            switch (result.getResultCode()) {
                case ResultCode.EXIT_SUCCESS:
                    mDepExitListener.ExitSuccess(result.getMsg());
                    break;
                case ResultCode.EXIT_FAILURE:
                    mDepExitListener.fail(result.getMsg());
                    break;
                // A cancelled exit is reported to the Dep listener as fail, the same as
                // EXIT_FAILURE.
                case ResultCode.EXIT_CANCEL:
                    mDepExitListener.fail(result.getMsg());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Share results have no Dep fallback; without a ShareCallback they are dropped.
     */
    private void handleShareResult(ShareResult result) {
        if (mShareCallback != null) {
            mShareCallback.onShareResult(result);
        }
    }

    /**
     * Each posting method returns at once. Results are delivered later on the handler's thread in
     * the order they were posted, even when posted from a background thread.
     */
    public void initResult(InitResult result) {
        sendMessage(TYPE_INIT, result);
    }

    public void loginResult(LoginResult result) {
        sendMessage(TYPE_LOGIN, result);
    }

    public void logoutUser(Activity activity) {
        sendMessage(TYPE_LOGOUT_USER, activity);
    }

    public void payResult(PayResult result) {
        sendMessage(TYPE_PAY, result);
    }

    public void exitResult(ExitResult result) {
        sendMessage(TYPE_EXIT, result);
    }

    public void shareResult(ShareResult result) {
        sendMessage(TYPE_SHARE, result);
    }

    /**
     * obtainMessage takes a Message from the system pool with what and obj already set, and
     * sendMessage queues it.
     */
    private void sendMessage(int type, Object object) {
        sendMessage(obtainMessage(type, object));
    }

    /**
     * True only when a UserCallback is set, since that is the one listener that receives
     * onSwitchUser for a switched login.
     */
    public boolean isSupportSwitchUser() {
        return mUserCallback != null;
    }

    /**
     * Lazy holder: the instance, and with it the Handler's Looper binding, is created once, during
     * class initialization on the first getInstance call.
     */
    private static class Holder {
        private static final NotifyHandler INSTANCE = new NotifyHandler();
    }

}
