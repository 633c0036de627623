/*
 * Public game SDK entry point. Each operation stores the caller's callback or listener in
 * NotifyHandler, then hands the work to FusionSdk together with an adapter that forwards SDK
 * outcomes to Notifier. The login, pay, share and exit calls run inside Run.onUiAsync, and any
 * exception thrown there is logged and reported to Notifier as the matching failure. The real-name
 * lookup goes through CommonApiRequest instead and builds its own result. Deprecated overloads map
 * older listener types onto the same paths, and the lifecycle methods pass activity events
 * straight to FusionSdk.
 */
package com.galrelor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrelor.Handler.Run;
import com.galrelor.config.AppConfig;
import com.galrelor.core.Notifier;
import com.galrelor.core.NotifyHandler;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.AccountCallback;
import com.galrelor.listener.ExitCallback;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.listener.InitCallback;
import com.galrelor.listener.PayCallback;
import com.galrelor.listener.RealNameInfoCallback;
import com.galrelor.listener.ShareCallback;
import com.galrelor.listener.SwitchAccountListener;
import com.galrelor.listener.SwitchAccountNotLoginListener;
import com.galrelor.listener.UserCallback;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.InitParams;
import com.galrelor.model.PayParams;
import com.galrelor.model.PaymentInfo;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.response.RealNameInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.result.RealNameResult;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.Utils;

public class EJYXApi {

    /**
     * Codes are grouped by tens per operation: init 0s, login 10s, pay 20s, exit 30s, share 40s,
     * real-name lookup 50s, certification 60s. In most groups 0 is success, 1 failure and 2
     * cancel, while the 50s use 1 for no information and 2 for failure.
     */
    public static class ResultCode {
        public static final int INIT_SUCCESS = 0;// 初始化成功
        public static final int INIT_FAILURE = 1;// 初始化失败
        public static final int LOGIN_SUCCESS = 10;// 登录成功
        public static final int LOGIN_FAILURE = 11;// 登录失败
        public static final int LOGIN_CANCEL = 12;// 登录取消
        public static final int PAY_SUCCESS = 20;// 支付成功
        public static final int PAY_FAILURE = 21;// 支付失败
        public static final int PAY_CANCEL = 22;// 支付取消
        public static final int EXIT_SUCCESS = 30;// 退出成功
        public static final int EXIT_FAILURE = 31;// 退出失败
        public static final int EXIT_CANCEL = 32;// 退出取消
        public static final int SHARE_SUCCESS = 40;// 分享成功
        public static final int SHARE_FAILURE = 41;// 分享失败
        public static final int SHARE_CANCEL = 42;// 分享取消
        public static final int REAL_NAME_ALREADY = 50;// 实名认证成功
        public static final int REAL_NAME_NO = 51;// 实名认证无信息
        public static final int REAL_NAME_FAILURE = 52;// 实名认证失败
        public static final int CERTIFICATION_SUCCESS = 60;// 实名认证成功
        public static final int CERTIFICATION_FAILURE = 61;// 实名认证失败
        public static final int CERTIFICATION_CANCEL = 62;// 实名认证取消
    }

    /**
     * Shared by every init path; outcomes go to Notifier, never directly to the caller's callback.
     */
    private static SdkInitCallback sSdkInitCallback = new SdkInitCallback() {

        @Override
        public void onSuccess() {
            Notifier.getInstance().initSuccess();
        }

        @Override
        public void onFailure(String message) {
            Notifier.getInstance().initFailure(message);
        }
    };

    /**
     * One instance serves all login overloads, so a login result is routed the same way whichever
     * overload started it.
     */
    private static SdkLoginCallback sSdkLoginCallback = new SdkLoginCallback() {

        @Override
        public void onSuccess(Object data) {
            Notifier.getInstance().loginSuccess(data);
        }

        @Override
        public void onFailure(String message) {
            Notifier.getInstance().loginFailure(message);
        }

        @Override
        public void onCancel() {
            Notifier.getInstance().loginCancel();
        }
    };

    /**
     * Shared by pay and both payment overloads.
     */
    private static SdkPayCallback sSdkPayCallback = new SdkPayCallback() {

        @Override
        public void onSuccess() {
            Notifier.getInstance().paySuccess();
        }

        @Override
        public void onFailure(String message) {
            Notifier.getInstance().payFailure(message);
        }

        @Override
        public void onCancel() {
            Notifier.getInstance().payCancel();
        }
    };

    /**
     * exitSuccess is reported whatever isExit holds.
     */
    private static SdkExitCallback sSdkExitCallback = new SdkExitCallback() {

        @Override
        public void onSuccess(boolean isExit) {
            Notifier.getInstance().exitSuccess();
        }

        @Override
        public void onFailure(String message) {
            Notifier.getInstance().exitFailure(message);
        }

        @Override
        public void onCancel() {
            Notifier.getInstance().exitCancel();
        }
    };

    @Deprecated
    public static void applicationInit(Context context) {

    }

    @Deprecated
    public static void initInterface(Context context, int appId, String appKey,
            InitListener listener) {
        try {
            // Stored before FusionSdk.init runs, so it is already in place when sSdkInitCallback
            // fires.
            NotifyHandler.getInstance().setDepInitListener(listener);

            // The numeric id is passed on as its decimal text, so 1001 becomes "1001".
            AppConfig.sdkInitParams(context, String.valueOf(appId), appKey);
            FusionSdk.getInstance().init(context, sSdkInitCallback);
        } catch (Exception e) {
            Logger.e(e);
            // A failure here goes to the listener directly, with the localized
            // "ej_msg_init_failure" text, not through Notifier as in init; a null listener gets
            // nothing.
            if (listener != null) {
                listener.fail(context.getString(
                        ResIdUtil.getStringId(context, "ej_msg_init_failure")));
            }
        }
    }

    /**
     * Same as the int overload, but the id string passes through unchanged.
     */
    @Deprecated
    public static void initInterface(Context context, String appId, String appKey,
            InitListener listener) {
        try {
            NotifyHandler.getInstance().setDepInitListener(listener);

            AppConfig.sdkInitParams(context, appId, appKey);
            FusionSdk.getInstance().init(context, sSdkInitCallback);
        } catch (Exception e) {
            Logger.e(e);
            if (listener != null) {
                listener.fail(context.getString(
                        ResIdUtil.getStringId(context, "ej_msg_init_failure")));
            }
        }
    }

    public static void init(Context context, InitParams initParams, InitCallback callback) {
        try {
            NotifyHandler.getInstance().setInitCallback(callback);

            // AppConfig is filled before FusionSdk.init; payment later reads the app id, key and
            // agent back from it.
            AppConfig.sdkInitParams(context, initParams);
            FusionSdk.getInstance().init(context, sSdkInitCallback);
        } catch (Exception e) {
            Logger.e(e);
            Notifier.getInstance().initFailure();
        }
    }

    @Deprecated
    public static void registerAccountCallback(AccountCallback callback) {
        NotifyHandler.getInstance().setDepAccountCallback(callback);
    }

    /**
     * Only stores the callback in NotifyHandler, as the deprecated registerAccountCallback does
     * for AccountCallback.
     */
    public static void registerUserCallback(UserCallback callback) {
        NotifyHandler.getInstance().setUserCallback(callback);
    }

    @Deprecated
    public static void login(final Activity activity, int appid, String appKey,
            final ApiListenerInfo listener) {
        // Exceptions thrown inside the posted block are caught there and surface only as
        // loginFailure through Notifier, never to the caller.
        Run.onUiAsync(() -> {
            try {
                // A null listener leaves any previously stored login listener in place.
                if (listener != null) {
                    NotifyHandler.getInstance().setDepLoginListener(listener);
                }
                FusionSdk.getInstance().login(activity, sSdkLoginCallback);
            } catch (Exception e) {
                Logger.e(e);
                Notifier.getInstance().loginFailure();
            }
        });
    }

    @Deprecated
    public static void login(final Activity activity, final ApiListener listener) {
        Run.onUiAsync(() -> {
            try {
                if (listener != null) {
                    NotifyHandler.getInstance().setDepLoginListener(listener);
                }
                FusionSdk.getInstance().login(activity, sSdkLoginCallback);
            } catch (Exception e) {
                Logger.e(e);
                Notifier.getInstance().loginFailure();
            }
        });
    }

    /**
     * Stores no callback; login results leave only through Notifier.
     */
    public static void login(final Activity activity) {
        Run.onUiAsync(() -> {
            try {
                FusionSdk.getInstance().login(activity, sSdkLoginCallback);
            } catch (Exception e) {
                Logger.e(e);
                Notifier.getInstance().loginFailure();
            }
        });
    }

    public static void getRealNameInfo(Context context, RealNameInfoCallback callback) {
        CommonApiRequest.getDefault().getRealNameInfo(context, new HttpRequestListenerHelper() {

            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // A null callback makes every outcome a no-op, but the request is still sent.
                if (callback == null) {
                    return;
                }

                RealNameResult realNameResult = new RealNameResult();
                realNameResult.setMsg(result.getMsg());
                // The data is cast to RealNameInfo, so the request must deliver that type.
                RealNameInfo realNameInfo = (RealNameInfo) result.getData();
                // "0" maps to REAL_NAME_NO and "1" to REAL_NAME_ALREADY with the age copied; any
                // other user type leaves the code and age unset, while the message is still passed
                // on.
                if ("0".equals(realNameInfo.getUserType())) {
                    realNameResult.setResultCode(ResultCode.REAL_NAME_NO);
                } else if ("1".equals(realNameInfo.getUserType())) {
                    realNameResult.setResultCode(ResultCode.REAL_NAME_ALREADY);
                    realNameResult.setAge(realNameInfo.getAge());
                }

                callback.onResult(realNameResult);
            }

            @Override
            public void onFailure(String message) {
                // Failures and errors are treated alike: both yield REAL_NAME_FAILURE with the
                // message.
                getRealNameInfoFailed(message, callback);
            }

            @Override
            public void onError(String message) {
                getRealNameInfoFailed(message, callback);
            }

            // Its callback parameter shadows the captured one, but both callers pass that same
            // value.
            private void getRealNameInfoFailed(String message, RealNameInfoCallback callback) {
                if (callback == null) {
                    return;
                }

                RealNameResult realNameResult = new RealNameResult();
                realNameResult.setMsg(message);
                realNameResult.setResultCode(ResultCode.REAL_NAME_FAILURE);

                callback.onResult(realNameResult);
            }
        });
    }

    @Deprecated
    public static void payment(final Activity activity, final PaymentInfo paymentInfo,
            final ApiListener listener) {
        Run.onUiAsync(() -> {
            try {
                NotifyHandler.getInstance().setDepPayListener(listener);
                // The setters are called on the caller's own object, overwriting the app id, key
                // and agent with AppConfig's values, so init must have filled AppConfig first.
                paymentInfo.setAppId(AppConfig.getAppId());
                paymentInfo.setAppKey(AppConfig.getAppKey());
                paymentInfo.setAgent(AppConfig.getAgent());
                // The older PaymentInfo is converted with toPayParams and then wrapped as on the
                // new pay path.
                FusionSdk.getInstance().pay(activity,
                        new SdkPayParams(paymentInfo.toPayParams()), sSdkPayCallback);
            } catch (Exception e) {
                Logger.e(e);
                Notifier.getInstance().payFailure();
            }
        });
    }

    @Deprecated
    public static void payment(Activity activity, PaymentInfo paymentInfo, ApiListenerInfo listener) {
        // Delegates to the ApiListener overload through a cast.
        payment(activity, paymentInfo, (ApiListener) listener);
    }

    public static void pay(Activity activity, PayParams payParams, PayCallback callback) {
        Run.onUiAsync(() -> {
            try {
                // Called even for a null callback, unlike the null check on the deprecated login
                // listener.
                NotifyHandler.getInstance().setPayCallback(callback);
                FusionSdk.getInstance().pay(activity, new SdkPayParams(payParams),
                        sSdkPayCallback);
            } catch (Exception e) {
                Logger.e(e);
                // An exception here is reported as payFailure without a message, apart from the
                // one-argument form that the SDK adapter uses.
                Notifier.getInstance().payFailure();
            }
        });
    }

    @Deprecated
    public static void setUserListener(UserApiListenerInfo listener) {
        NotifyHandler.getInstance().setDepUserApiListener(listener);
    }

    /**
     * 玩家注销账号时，需要通知CP的Listener
     *
     * @param listener
     */
    @Deprecated
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        // Only stores the listener; it is not invoked here.
        NotifyHandler.getInstance().setDepSwitchAccountListener(listener);
    }

    @Deprecated
    public static void setSwitchAccountNotLoginListener(SwitchAccountNotLoginListener listener) {
        NotifyHandler.getInstance().setDepSwitchAccountNotLoginListener(listener);
    }

    @Deprecated
    public static void switchAccount() {
        // Uses the activity that was last resumed, which is null if none has resumed yet or if it
        // has been collected.
        Notifier.getInstance().logout(App.getCurActivity());
    }

    @Deprecated
    public static void switchAccount(Activity activity) {
        Notifier.getInstance().logout(activity);
    }

    /**
     * switchAccount, logout and switchAccountNotLogin all make the same Notifier.logout call.
     */
    public static void logout(Activity activity) {
        Notifier.getInstance().logout(activity);
    }

    @Deprecated
    public static void switchAccountNotLogin(Activity activity) {
        Notifier.getInstance().logout(activity);
    }

    @Deprecated
    public static void setExtData(Context context, String sceneId, String roleId, String roleName,
            String roleLevel, String zoneId, String zoneName, String balance, String vipLevel,
            String partyName, String roleCreateTime, String roleLevelMTime) {
        // Copies each positional argument into the matching RoleInfo field, then takes the same
        // upload path as uploadRoleInfo.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.sceneId = sceneId;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.roleLevel = roleLevel;
        roleInfo.zoneId = zoneId;
        roleInfo.zoneName = zoneName;
        roleInfo.balance = balance;
        roleInfo.vipLevel = vipLevel;
        roleInfo.partyName = partyName;
        roleInfo.roleCreateTime = roleCreateTime;
        roleInfo.roleLevelMTime = roleLevelMTime;

        uploadRoleInfo(context, roleInfo);
    }

    public static void uploadRoleInfo(Context context, RoleInfo info) {
        // Not posted through Run.onUiAsync and not wrapped in try, so an exception from FusionSdk
        // reaches the caller.
        FusionSdk.getInstance().uploadRoleInfo(context, info);
    }

    public static void share(Context context, ShareInfo info, ShareCallback callback) {
        Run.onUiAsync(() -> {
            try {
                NotifyHandler.getInstance().setShareCallback(callback);

                // Share builds a fresh adapter for each call instead of using a static one; each
                // outcome still goes through Notifier.
                FusionSdk.getInstance().share(context, info, new SdkShareCallback() {

                    @Override
                    public void onSuccess() {
                        Notifier.getInstance().shareSuccess();
                    }

                    @Override
                    public void onFailure(String message) {
                        Notifier.getInstance().shareFailure(message);
                    }

                    @Override
                    public void onCancel() {
                        Notifier.getInstance().shareCancel();
                    }
                });
            } catch (Exception e) {
                Logger.e(e);
                // Exceptions use the no-argument shareFailure, apart from the message form that
                // the adapter uses.
                Notifier.getInstance().shareFailure();
            }
        });
    }

    @Deprecated
    public static void exit(final Activity activity, final ExitListener listener) {
        Run.onUiAsync(() -> {
            try {
                // Stored before FusionSdk.exit, the same order as every other operation here.
                NotifyHandler.getInstance().setDepExitListener(listener);
                FusionSdk.getInstance().exit(activity, sSdkExitCallback);
            } catch (Exception e) {
                Logger.e(e);
                Notifier.getInstance().exitFailure();
            }
        });
    }

    public static void exit(final Activity activity, final ExitCallback callback) {
        Run.onUiAsync(() -> {
            try {
                NotifyHandler.getInstance().setExitCallback(callback);
                FusionSdk.getInstance().exit(activity, sSdkExitCallback);
            } catch (Exception e) {
                Logger.e(e);
                Notifier.getInstance().exitFailure();
            }
        });
    }

    @Deprecated
    public static String getGameurl(Activity activity) {
        // Gives the same result as getGameUrl; both call Utils.getGameUrl.
        return Utils.getGameUrl(activity);
    }

    public static String getGameUrl(Activity activity) {
        return Utils.getGameUrl(activity);
    }

    /**
     * Each lifecycle method below logs its name and forwards the call unchanged to FusionSdk.
     */
    public static void onCreate(Activity activity) {
        Logger.d("onCreate");
        FusionSdk.getInstance().onCreate(activity);
    }

    @Deprecated
    public static void onstop(Activity activity) {
        // onstop and onStop both forward to FusionSdk.onStop.
        Logger.d("onStop");
        FusionSdk.getInstance().onStop(activity);
    }

    public static void onStop(Activity activity) {
        Logger.d("onStop");
        FusionSdk.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        Logger.d("onDestroy");
        FusionSdk.getInstance().onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        Logger.d("onResume");
        FusionSdk.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        Logger.d("onPause");
        FusionSdk.getInstance().onPause(activity);
    }

    public static void onStart(Activity activity) {
        Logger.d("onStart");
        FusionSdk.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        Logger.d("onRestart");
        FusionSdk.getInstance().onRestart(activity);
    }

    public static void onNewIntent(Intent intent) {
        Logger.d("onNewIntent");
        // Only the intent is forwarded, with no activity.
        FusionSdk.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        Logger.d("onActivityResult");
        // Request and result codes pass through untouched.
        FusionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
