package app.policy;

import android.app.Activity;
import android.content.Context;

import com.ralvalix.point.DataPointManager;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.ShowPolicyCallback;
import com.ralvalix.sdk.callback.UserPolicyCallback;
import com.valbetro.sdk.ChannelSDK;

import java.util.HashMap;

import account.AccountDbHelper;
import app.api.SdkApi;
import app.config.AppConfig;
import app.dialog.PrivacyPolicyDialog;
import app.hub.ActivityLifecycleHub;
import app.util.LogUtil;
import app.util.ResourceUtil;
import app.util.StringUtil;

/**
 * The SDK's session with its server: the privacy agreement, init (activate) after the
 * permissions, the logged-in account, role reports and the order check after the pay page.
 */
public class PrivacyPolicyManager {
    private static PrivacyPolicyManager instance;

    private PrivacyPolicyManager() {
    }

    public static synchronized PrivacyPolicyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPolicyManager();
        }
        // the privacy page may come before init: the server's address is needed from the start
        AppConfig.loadHost(context);
        return instance;
    }

    /**
     * agreement_init: the agreement page in PrivacyPolicyDialog (agree / disagree), or onHide
     * when the server has none, onError when it cannot be reached.
     */
    public void show(final Activity activity, final UserPolicyCallback callback) {
        SdkApi.fetchAgreement(activity, new ShowPolicyCallback() {
            @Override
            public void onShow(String url) {
                new PrivacyPolicyDialog(activity, ResourceUtil.getStyle(activity, "yyrh_base_dialog"), url,
                        new PrivacyPolicyDialog.PolicyListener() {
                            @Override
                            public void onAgree() {
                                DataPointManager.getInstance(activity).onGrantedAgreement(true);
                                callback.onAgree();
                            }

                            @Override
                            public void onDisagree() {
                                DataPointManager.getInstance(activity).onGrantedAgreement(false);
                                callback.onDisagree();
                            }
                        }).show();
            }

            @Override
            public void onHide() {
                callback.onHide();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * After the permission request: activate on the server, then the channel's own init and the
     * OAID. The result reaches the game through SDKEntry's channel callback.
     */
    public void check(final Activity activity, boolean debugMode) {
        LogUtil.log("init, debug " + debugMode);
        final ActivityLifecycleHub hub = ActivityLifecycleHub.getInstance(activity);
        hub.setActivated(false);
        SdkApi.init(activity, new InitCallback() {
            @Override
            public void onInitSuccess(String message) {
                ChannelSDK.getInstance().SDKInitSuccess(message);
                SDKEntry.getSdkInstance().tCallBack.onInitCallback(true, message);
                ChannelSDK.getInstance().SDKGetOaid();
                hub.setActivated(true);
            }

            @Override
            public void onInitFailed(String message) {
                SDKEntry.getSdkInstance().tCallBack.onInitCallback(false, message);
            }

            @Override
            public void onInitError(String message) {
                SDKEntry.getSdkInstance().tCallBack.onInitCallback(false, message);
            }

            @Override
            public void onGetOaid(boolean isSupport, String oaid) {
            }

            @Override
            public void onShowGameExit() {
            }
        });
    }

    /**
     * The device id is known (OAID or IMEI): later requests carry it as ifa.
     */
    public void refresh(Activity activity) {
        AppConfig.ifa = AppConfig.imei;
        AppConfig.ifaType = AppConfig.imeiSource;
    }

    /**
     * A password login succeeded: keep the account and hand the token to the game.
     */
    public void handleLoginSuccess(Context context, String account, String password, String token) {
        saveAccount(context, account, password, token);
    }

    /**
     * Keeps the account (last one in SharedPreferences "yyrh", all in the account table), marks
     * the user logged in and hands the token to the game's login callback.
     */
    public void saveAccount(Context context, String account, String password, String token) {
        StringUtil.save("yyrh", "username", account, context);
        StringUtil.save("yyrh", "password", password, context);
        AccountDbHelper.execute(context, "delete from user where name = ?", account);
        AccountDbHelper.execute(context, "insert into user(name, pwd, time) values(?, ?, ?)",
                account, password, String.valueOf(System.currentTimeMillis() / 1000));
        AppConfig.userId = StringUtil.isEmpty(AppConfig.uname) ? account : AppConfig.uname;
        SDKEntry sdk = SDKEntry.getSdkInstance();
        sdk.adSdkCallback.onLoginSuccess(AppConfig.userId);
        if (sdk.loginCall != null) {
            sdk.loginCall.onLoginSuccess(token);
        }
    }

    public void reportRoleInfo(String type, Activity activity, String roleId, String roleName, String roleLevel,
                               String serverId, String serverName, String gold, String vipLevel, String rolePower,
                               String partyId, String partyName, String roleCtime, String recharge) {
        SdkApi.reportRoleInfo(type, activity, roleId, roleName, roleLevel, serverId, serverName, gold,
                vipLevel, rolePower, partyId, partyName, roleCtime, recharge);
    }

    /**
     * The pay page closed after it showed order orderId: ask the server whether it was paid.
     */
    public void report(String orderId, HashMap<String, Object> params) {
        SdkApi.queryOrder(orderId, params);
    }
}
