/*
 * Holds the SDK's process-wide settings and session state in static fields, so every caller shares
 * one copy. The fields are filled in stages: sdkInitParams from the game's init parameters,
 * initConfig from the server's init response, loginConfig after login and payConfig for payment.
 * After that, getters read them back. userStatus tracks the login lifecycle; loginConfig, logout
 * and setUserStatus move it between states, and isLogined and isSwitching test it. Some values are
 * read on demand from application metadata or a channel BuildConfig class rather than stored.
 */
package com.galrelor.config;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galrelor.common.App;
import com.galrelor.common.UserStatus;
import com.galrelor.log.Logger;
import com.galrelor.model.InitParams;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.PayConfig;
import com.galrelor.permission.utils.VersionUtil;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.BuildConfigReader;
import com.galrelor.utils.MetaUtil;
import com.galrelor.utils.SdkParamUtil;

public class AppConfig {
    private static String appId;
    private static String appKey;
    private static String agent;
    /**
     * Starts as NOT_LOGIN and becomes ALREADY_LOGIN only through loginConfig or setUserStatus.
     */
    private static UserStatus userStatus = UserStatus.NOT_LOGIN;

    private static String uid;
    private static String userName;
    private static String customerServiceQq;
    private static String customerServicePhone;
    private static String drawerForgetPwUrl;
    private static String platformPayUrl;
    private static String floatUrl;
    private static String userInfoUrl;
    private static String gameUrl;
    private static boolean showFloatWindow = false;
    private static boolean allowAutoLogin = true;
    /**
     * Public and mutable, so any class can set or clear it directly without going through a
     * method.
     */
    public static boolean paying = false;
    private static boolean showFloatLogoNew = true;
    private static boolean showFloatCsNew = true;
    private static boolean showFloatGiftBagNew = true;
    private static String sessionId = "";
    private static String token = "";
    private static boolean isOverseas = false;
    private static boolean initialized;
    private static boolean switchAccountAutoLogin;

    /**
     * Copies the ids and flags first, then resolves the agent. If SdkParamUtil throws, the error
     * is only logged and agent keeps its earlier value, which is null on the first call.
     */
    public static void sdkInitParams(Context context, InitParams params) {
        appId  = params.appId;
        appKey = params.appKey;
        switchAccountAutoLogin = params.isSwitchAccountAutoLogin;
        setOverseas(params.isOverseas);

        try {
            agent = SdkParamUtil.getAgent(context);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Any InitParams field other than the two ids keeps whatever value a new InitParams starts
     * with.
     */
    public static void sdkInitParams(Context context, String appId, String appKey) {
        InitParams params = new InitParams();
        params.appId = appId;
        params.appKey = appKey;
        sdkInitParams(context, params);
    }

    /**
     * Flags are derived strictly: the two "new" badges are on only for the exact string "1", and
     * auto login is allowed only when getIsNotAutoLogin() is 0. For example, a value of 1 turns
     * auto login off.
     */
    public static void initConfig(InitInfo initInfo) {
        customerServiceQq         = initInfo.getQq();
        customerServicePhone      = initInfo.getPhone();
        token                     = initInfo.getToken();
        sessionId                 = initInfo.getSession();
        drawerForgetPwUrl         = initInfo.getDrawerForgetPwdUrl();
        showFloatWindow           = initInfo.isShowFloatWindow();
        showFloatCsNew            = "1".equals(initInfo.getFloatGsNew());
        showFloatGiftBagNew       = "1".equals(initInfo.getFloatGiftBagNew());
        allowAutoLogin            = initInfo.getIsNotAutoLogin() == 0;
    }

    /**
     * A null loginInfo leaves every field untouched. The status becomes ALREADY_LOGIN only from
     * NOT_LOGIN or ALREADY_LOGOUT, so during SWITCHING the caller must set the status itself.
     */
    public static void loginConfig(LoginInfo loginInfo) {
        if (loginInfo == null) return;
        uid = loginInfo.getUid();
        userName = loginInfo.getUserName();
        floatUrl = loginInfo.getFloatUrl();
        userInfoUrl = loginInfo.getUserInfoUrl();
        gameUrl = loginInfo.getGameUrl();
        Channel.accountId = loginInfo.getAccountId();
        if (AppConfig.getUserStatus() != UserStatus.SWITCHING
            && AppConfig.getUserStatus() != UserStatus.ALREADY_LOGIN) {
            userStatus = UserStatus.ALREADY_LOGIN;
        }
    }

    public static void payConfig(PayConfig payConfig) {
        platformPayUrl = payConfig.getPlatformPayUrl();
    }

    public static void logout() {
        userStatus = UserStatus.ALREADY_LOGOUT;
    }

    /**
     * The badge shows only when the local flag is on and at least one of the customer-service or
     * gift-bag flags from initConfig is on.
     */
    public static boolean isShowFloatLogoNew() {
        return showFloatLogoNew && (showFloatCsNew || showFloatGiftBagNew);
    }

    public static void setShowFloatLogoNew(boolean showFloatLogoNew) {
        AppConfig.showFloatLogoNew = showFloatLogoNew;
    }

    /**
     * Matches the metadata value without regard to case, so "TRUE" or "True" enable debug mode; a
     * missing or empty value gives false.
     */
    public static boolean isDebug() {
        String value = MetaUtil.getApplicationValue(App.getContext(), "29sdk_debug_mode");
        return !TextUtils.isEmpty(value) && "true".equals(value.toLowerCase());
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAgent() {
        return agent;
    }

    public static boolean isSwitchAccountAutoLogin() {
        return switchAccountAutoLogin;
    }

    /**
     * Splits on commas, so "a.App,b.App" gives two names. Without a comma the result is a
     * one-element array holding the raw value, which may be null or empty.
     */
    public static String[] getRefApplicationsClassName(Context context) {
        String name = MetaUtil.getApplicationValue(context, Constance.REF_APPLICATION_METADATA_NAME);
        if (!TextUtils.isEmpty(name) && name.contains(",")) {
            return name.split(",");
        }

        return new String[]{name};
    }

    public static String getChannelSdkClassName() {
        return MetaUtil.getApplicationValue(App.getContext(), Constance.CHANNEL_SDK_METADATA_NAME);
    }

    /**
     * A Boolean OVERSEAS_SDK constant in the channel BuildConfig class overrides the flag passed
     * at init. Any other result, such as a missing field, falls back to the passed flag.
     */
    private static void setOverseas(boolean isOverseasSDK) {
        Object result = BuildConfigReader.read(Constance.CLASSNAME_CHANNEL_BUILD_CONFIG, "OVERSEAS_SDK");
        if (result instanceof Boolean) {
            isOverseas = (boolean) result;
        } else {
            isOverseas = isOverseasSDK;
        }
    }

    public static boolean isOverseas() {
        return isOverseas;
    }

    /**
     * Returns null when both the device and the app's target SDK are Android 10 or later, so
     * callers must handle null before requesting permissions.
     */
    public static String[] getRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && VersionUtil.getTargetSdkVersion(App.getContext()) >= Build.VERSION_CODES.Q) {
            return null;
        }

        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Both the FusionSdk switch and the server's showFloatWindow flag from initConfig must be on.
     */
    public static boolean isShowFloatWindow() {
        return FusionSdk.getInstance().isShowFloatWindow() && showFloatWindow;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        AppConfig.uid = uid;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getFloatUrl() {
        return floatUrl;
    }

    public static String getUserInfoUrl() {
        return userInfoUrl;
    }

    public static String getGameUrl() {
        return gameUrl;
    }

    public static String getDrawerForgetPwUrl() {
        return drawerForgetPwUrl;
    }

    public static String getPlatformPayUrl() {
        return platformPayUrl;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getToken() {
        return token;
    }

    public static String getCustomerServiceQq() {
        return customerServiceQq;
    }

    public static String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public static boolean isAutoLogin() {
        return allowAutoLogin;
    }

    /**
     * ALREADY_LOGOUT counts as switching too, so after logout() this returns true until a login
     * changes the status.
     */
    public static boolean isSwitching() {
        return userStatus == UserStatus.ALREADY_LOGOUT || userStatus == UserStatus.SWITCHING;
    }

    public static void setInitialized(boolean initialized) {
        AppConfig.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isLogined() {
        return userStatus == UserStatus.ALREADY_LOGIN;
    }

    public static UserStatus getUserStatus() {
        return userStatus;
    }

    public static void setUserStatus(UserStatus userStatus) {
        AppConfig.userStatus = userStatus;
    }

    public static class Channel {
        public static String accountId;
    }

    public interface Constance {
        /**
         * 10 * 1000 evaluates to 10000.
         */
        long CALL_TIMEOUT = 10 * 1000;
        String LOG_TAG = "EJSDK";
        String DEFAULT_AGENT = "csaz";
        String SDK_VERSION = "2.2";
        String DEFAULT_VERSION = "1.1";
        String REF_APPLICATION_METADATA_NAME = "29sdk_application";
        String CHANNEL_SDK_METADATA_NAME = "29sdk_channel_sdk";
        String CLASSNAME_CHANNEL_BUILD_CONFIG = "com.galrelor.channel.BuildConfig";
        String PLAY_TIMER_FILENAME = "play_timer";
        int PLAY_TIMER_UPLOAD_INTERVAL = 600;
        String ASSET_CHANNEL_FILE_NAME = "ejyx.properties";
    }
}
