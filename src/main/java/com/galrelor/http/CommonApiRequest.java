/*
 * Wraps one ApiRequest delegate, picked once by Android version, and hands out a single shared
 * instance through getDefault. Most calls go straight to the delegate with the caller's listener.
 * Init, pay-config, register and login calls instead pass an HttpRequestSuccessListener built
 * around the caller's listener, whose onSuccess hook stores server data in AppConfig, reports
 * registration and login events to FusionSdk and saves credentials through AccountManager. Visitor
 * login uses its own listener so it can edit the LoginInfo before handing the result on.
 * Third-party and fusion logins get a Base64 password that saveThirdAccount decodes and trims
 * before the shared saveAccount step.
 */
package com.galrelor.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galrelor.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.http.httpClient.HttpClientApiRequest;
import com.galrelor.http.okhttp.OkhttpApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.HttpRequestSuccessListener;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.account.Account;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.platform.Platform;
import com.galrelor.platform.PlatformManager;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.Base64;

import java.io.File;
import java.util.Map;

/**
 * 通用接口请求实现类
 */
public class CommonApiRequest implements ApiRequest {
    /**
     * Delegate that does the actual HTTP work; set once in the constructor and never replaced.
     */
    private final ApiRequest mApiRequest;

    /**
     * Private, so instances come only from createInstance through Builder.
     */
    private CommonApiRequest(ApiRequest request) {
        this.mApiRequest = request;
    }

    /**
     * Chooses the HTTP stack by OS level: OkHttp on Lollipop (API 21) and above, the
     * HttpURLConnection-based request on older devices.
     */
    private static CommonApiRequest createInstance() {
        AbsHttpApiRequest request;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            request = new OkhttpApiRequest();
        } else {
            request = new HttpClientApiRequest();
        }

        // Builder only wraps the chosen request; createInstance runs once, when Holder is first
        // loaded.
        return new Builder()
                .httpRequest(request)
                .build();
    }

    /**
     * The JVM runs Holder's initializer once, on the first call here, so every caller shares the
     * same instance and delegate.
     */
    public static CommonApiRequest getDefault() {
        return Holder.INSTANCE;
    }

    @Override
    public void commonRequest(Context context, String url, Map<String, String> params, String nonce, boolean haveRsa, HttpRequestListener listener) {
        // Passed through unchanged, with no AppConfig or account side effects.
        mApiRequest.commonRequest(context, url, params, nonce, haveRsa, listener);
    }

    @Override
    public void initConfig(final Context context, HttpRequestListener listener) {
        // The caller's listener is handed to the wrapper rather than straight to the delegate; the
        // onSuccess hook below adds the config step.
        mApiRequest.initConfig(context, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // The cast relies on the result data being an InitInfo; any other data type throws
                // ClassCastException here.
                InitInfo info = (InitInfo) result.getData();
                AppConfig.initConfig(info);
            }
        });
    }

    @Override
    public void fusionInit(final Context context, HttpRequestListener listener) {
        // Same handling as initConfig: the returned InitInfo is passed to AppConfig.initConfig.
        mApiRequest.fusionInit(context, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                InitInfo info = (InitInfo) result.getData();
                AppConfig.initConfig(info);
            }
        });
    }

    @Override
    public void checkUpdate(Context context, HttpRequestListener listener) {
        mApiRequest.checkUpdate(context, listener);
    }

    @Override
    public void getVerifyCode(Context context, String phone, HttpRequestListener listener) {
        mApiRequest.getVerifyCode(context, phone, listener);
    }

    @Override
    public void phoneRegister(final Context context, String phone, final String password, String pCode, String smsCode, boolean first, HttpRequestListener listener) {
        // The password is captured from the arguments, not the response, so the saved credential
        // is what the user typed.
        mApiRequest.phoneRegister(context, phone, password, pCode, smsCode, first, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                LoginInfo info = (LoginInfo) result.getData();
                // Order on success: login config stored, login event logged, account saved, then
                // the registration event; a registration therefore reports both a login and a
                // registration event, both tagged "official".
                phoneLoginSuccess(context, info, password);
                logCompleteRegistrationEvent("official");
            }
        });
    }

    @Override
    public void accountRegister(final Context context, String account, final String password, String realName, String idNumber, boolean isOnlyVisitor, HttpRequestListener listener) {
        // Same steps as phoneRegister, but the account is saved as UserType.ACCOUNT.
        mApiRequest.accountRegister(context, account, password, realName, idNumber, isOnlyVisitor, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                LoginInfo info = (LoginInfo) result.getData();
                accountLoginSuccess(context, info, password);
                logCompleteRegistrationEvent("official");
            }
        });
    }

    /**
     * Every event goes through the FusionSdk singleton; the method string is either "official" or
     * the third-party loginType.
     */
    private void logCompleteRegistrationEvent(String method) {
        FusionSdk.getInstance().onCompleteRegistration(method);
    }

    private void logUserLoginEvent(String method) {
        FusionSdk.getInstance().onUserLogin(method);
    }

    /**
     * Shared first step of each login path here except fusionLoginVerify, which calls
     * AppConfig.loginConfig directly.
     */
    private void loginSuccess(LoginInfo info) {
        AppConfig.loginConfig(info);
    }

    /**
     * Phone and account success differ only in the UserType stored; the saved name is the server's
     * userName, not the phone number typed.
     */
    private void phoneLoginSuccess(Context context, LoginInfo info, String password) {
        loginSuccess(info);
        logUserLoginEvent("official");

        String account = info.getUserName();
        saveAccount(context, account, password, info.getUid(), Account.UserType.PHONE);
    }

    private void accountLoginSuccess(Context context, LoginInfo info, String password) {
        loginSuccess(info);
        logUserLoginEvent("official");

        String account = info.getUserName();
        saveAccount(context, account, password, info.getUid(), Account.UserType.ACCOUNT);
    }

    @Override
    public void getVisitorAccount(final Context context, final HttpRequestListener listener) {
        // A plain listener is used instead of HttpRequestSuccessListener because the LoginInfo
        // must be edited first, and both successful and failed results are forwarded through
        // onResponse.
        mApiRequest.getVisitorAccount(context, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // A failed result skips all side effects and reaches the caller unchanged.
                if (result.isResult()) {
                    LoginInfo data = (LoginInfo) result.getData();
                    data.setVisitor(true);
                    //游客账号的悬浮地址附加 hide=1
                    String floatUrl = data.getFloatUrl() + "&hide=1";
                    data.setFloatUrl(floatUrl);

                    loginSuccess(data);
                    String account = data.getUserName();
                    // The visitor password comes from the response and is stored as-is, unlike
                    // third-party logins, whose password is Base64-decoded and trimmed.
                    String password = data.getPwd();

                    // Visitor credentials are saved only when AppConfig reports an overseas build;
                    // otherwise nothing is stored locally.
                    if (AppConfig.isOverseas()) {
                        saveAccount(context, account, password, data.getUid(), Account.UserType.ACCOUNT);
                    }
                    // Writes the edited LoginInfo back so the caller sees the visitor flag and the
                    // changed float URL.
                    result.setData((T) data);
                }
                // The listener may be null; both callbacks check before forwarding.
                if (null != listener) {
                    listener.onResponse(result);
                }
            }

            @Override
            public void onError(String error) {
                if (null != listener) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public void hasVisitor(Context context, HttpRequestListener listener) {
        mApiRequest.hasVisitor(context, listener);
    }

    @Override
    public void phoneLogin(final Context context, String phone, final String password, HttpRequestListener listener) {
        // Unlike registration, login logs only the login event.
        mApiRequest.phoneLogin(context, phone, password, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                LoginInfo info = (LoginInfo) result.getData();
                phoneLoginSuccess(context, info, password);
            }
        });
    }

    @Override
    public void accountLogin(final Context context, String account, final String password, HttpRequestListener listener) {
        mApiRequest.accountLogin(context, account, password, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                LoginInfo info = (LoginInfo) result.getData();
                accountLoginSuccess(context, info, password);
            }
        });
    }

    @Override
    public void thirdLogin(final Context context, final String loginType, String thirdToken, final HttpRequestListener listener) {
        mApiRequest.thirdLogin(context, loginType, thirdToken, new HttpRequestSuccessListener(listener) {

            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                LoginInfo info = (LoginInfo) result.getData();
                // The registration event fires only when the server marks this third-party login
                // as a new account; the login event below fires every time.
                if (info.isRegister()) {
                    logCompleteRegistrationEvent(loginType);
                }

                logUserLoginEvent(loginType);

                loginSuccess(info);

                // Mapping: "facebook" gives FACEBOOK, "line" gives LINE, any other loginType, null
                // included, gives ACCOUNT; equals is called on the literal, so a null loginType
                // does not throw.
                Account.UserType userType = Account.UserType.ACCOUNT;
                if ("facebook".equals(loginType)) {
                    userType = Account.UserType.FACEBOOK;
                } else if ("line".equals(loginType)) {
                    userType = Account.UserType.LINE;
                }

                // Name, password and uid come from the response, and the password goes through the
                // Base64 decode and trim.
                saveThirdAccount(context, info.getUserName(), info.getPwd(), info.getUid(), userType);
            }
        });
    }

    @Override
    public void fusionLoginVerify(final Context context, String sign, HttpRequestListener listener) {
        // Unlike the other login paths, no FusionSdk events are logged here.
        mApiRequest.fusionLoginVerify(context, sign, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                LoginInfo data = (LoginInfo) result.getData();
                AppConfig.loginConfig(data);

                Platform platform = PlatformManager.getInstance().getLoginPlatform();

                // A null platform or any name other than "google" saves the account as
                // UserType.ACCOUNT.
                if (null != platform && platform.getPlatformName().equals("google")) {
                    saveThirdAccount(context, data.getUserName(), data.getPwd(), data.getUid(), Account.UserType.GOOGLE);
                } else {
                    saveThirdAccount(context, data.getUserName(), data.getPwd(), data.getUid(), Account.UserType.ACCOUNT);
                }
            }
        });
    }

    /**
     * Returns without saving when the name or password is null or empty; uid is not checked.
     */
    private void saveAccount(Context context, String account, String password, String uid, Account.UserType userType) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }

        Account acc = new Account(account, password, uid, userType);
        //登陆成功,保存账号
        AccountManager.getDefault().addAccount(context, acc);
    }

    /**
     * The empty check runs on the decoded text, before trimming; the trimmed password is checked
     * again in saveAccount, so a trim that leaves nothing saves nothing.
     */
    private void saveThirdAccount(Context context, String account, String password, String uid, Account.UserType userType) {
        password = Base64.decode(password);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }

        // Drops a tail as long as the account name plus six characters. Example: account "user" (4
        // chars) and a 20-char decoded string keep the first 20 - 4 - 6 = 10 characters.
        password = password.substring(0, password.length() - account.length() - 6);

        saveAccount(context, account, password, uid, userType);
    }

    @Override
    public void getPayConfig(Context context, String productId, HttpRequestListener listener) {
        mApiRequest.getPayConfig(context, productId, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // On success the returned PayConfig is passed to AppConfig.payConfig.
                PayConfig info = (PayConfig) result.getData();
                AppConfig.payConfig(info);
            }
        });
    }

    @Override
    public void pay(Context context, SdkPayParams params, String nonce, String sourceType, HttpRequestListener listener) {
        // From here down, payment, order, upload, real-name, role and logout calls go straight to
        // the delegate with the caller's listener and no side effects.
        mApiRequest.pay(context, params, nonce, sourceType, listener);
    }

    @Override
    public void commonPay(Context context, SdkPayParams payParams, String pName, HttpRequestListener listener) {mApiRequest.commonPay(context, payParams, pName, listener);}

    @Override
    public void platformPay(Context context, SdkPayParams params, HttpRequestListener listener) {
        mApiRequest.platformPay(context, params, listener);
    }

    @Override
    public void smsPay(Context context, SdkPayParams params, HttpRequestListener listener) {
        mApiRequest.smsPay(context, params, listener);
    }

    @Override
    public void fusionPlaceOrder(Context context, SdkPayParams params, String sn, HttpRequestListener listener) {
        mApiRequest.fusionPlaceOrder(context, params, sn, listener);
    }

    @Override
    public void getAuthCode(Context context, SdkPayParams params, boolean showDialog, HttpRequestListener listener) {
        mApiRequest.getAuthCode(context, params, showDialog, listener);
    }

    @Override
    public void uploadFile(Context context, File file, HttpRequestListener listener) {
        mApiRequest.uploadFile(context, file, listener);
    }

    @Override
    public void currencyConvert(Context context, String amount, String currency, HttpRequestListener listener) {
        mApiRequest.currencyConvert(context, amount, currency, listener);
    }

    @Override
    public void getOrderStatus(Context context, String orderId, HttpRequestListener listener) {
        mApiRequest.getOrderStatus(context, orderId, listener);
    }

    @Override
    public void uploadLoginTime(Context context, HttpRequestListener listener) {
        mApiRequest.uploadLoginTime(context, listener);
    }

    @Override
    public void certification(Context context, String name, String cardNumber, boolean showDialog, HttpRequestListener listener) {
        mApiRequest.certification(context, name, cardNumber, showDialog, listener);
    }

    @Override
    public void submitRealNameInfo(Context context, boolean showDialog, HttpRequestListener listener) {
        mApiRequest.submitRealNameInfo(context, showDialog, listener);
    }

    @Override
    public void getRealNameInfo(Context context, HttpRequestListener listener) {
        mApiRequest.getRealNameInfo(context, listener);
    }

    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo, HttpRequestListener listener) {
        mApiRequest.uploadRoleInfo(context, roleInfo, listener);
    }

    @Override
    public void logout(Context context, HttpRequestListener listener) {
        mApiRequest.logout(context, listener);
    }

    @Override
    public void payCallback(Context context, Map<String, String> param, String callbackUrl, HttpRequestListener listener) {
        mApiRequest.payCallback(context, param, callbackUrl, listener);
    }

    /**
     * Holder defers createInstance until getDefault first touches it.
     */
    private static class Holder {
        private static final CommonApiRequest INSTANCE = CommonApiRequest.createInstance();
    }

    private static class Builder {
        private ApiRequest mApiRequest;

        public Builder httpRequest(ApiRequest apiRequest) {
            this.mApiRequest = apiRequest;
            return this;
        }

        /**
         * Passes whatever httpRequest set; if it was never called, the delegate is null.
         */
        public CommonApiRequest build() {
            return new CommonApiRequest(mApiRequest);
        }
    }

}
