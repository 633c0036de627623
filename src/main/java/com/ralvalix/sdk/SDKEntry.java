/*
 * A single shared entry point that a game calls to start the SDK, log in, pay, report its role and
 * real-name data, and pass on its activity lifecycle events. Most calls are forwarded to
 * ActivityLifecycleHub, the channel SDK, AdvertiseManager and DataPointManager. Each public method
 * stores the game's callback in a field. Replies from the channel SDK arrive through tCallBack,
 * which passes them to whichever callback was stored last. initSdk has to run first, because it
 * sets the activity, channelSdk, initCall and policyManager fields that later methods and both
 * anonymous callbacks read. State is also shared through static AppConfig fields such as userId,
 * imei and permissionState.
 */
package com.ralvalix.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.hub.ActivityLifecycleHub;

import com.ralvalix.advertisement.AdSdkCallback;
import com.ralvalix.advertisement.AdvertiseManager;
import com.ralvalix.constant.RoleInfo;
import com.ralvalix.point.DataPointManager;
import com.ralvalix.point.EventData;
import com.ralvalix.point.ICallback;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.sdk.callback.PayOrderCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.ralvalix.sdk.callback.UserPolicyCallback;
import com.valbetro.base.ChannelSdkCallback;
import com.valbetro.sdk.ChannelSDK;

import app.api.SdkApi;

import app.config.AppConfig;

import device.DeviceInfoUtil;

import app.dialog.WelcomeDialog;

import app.policy.PrivacyPolicyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util.LogUtil;
import app.util.MessageToast;
import app.util.ResourceUtil;
import app.util.StringUtil;

import org.json.JSONObject;

/**
 * Every caller shares one instance, so one callback field of each kind exists for the whole
 * process, and a second call to the same method replaces the callback stored by the first.
 */
public class SDKEntry {

    /**
     * The field is volatile so that the double-checked locking in getSdkInstance never lets
     * another thread see a reference to an object that is only partly constructed.
     */
    private static volatile SDKEntry instance;
    /**
     * Set only by initSdk. Methods that use this.activity instead of their own parameter, and the
     * callbacks that read it, depend on initSdk having run.
     */
    private Activity activity;
    /**
     * Stays null until initSdk, so pay and the channel login callbacks can only work after
     * initialisation.
     */
    private ChannelSDK channelSdk = null;
    /**
     * The callback fields below are written by their matching public methods and read later by
     * tCallBack, once the channel SDK replies.
     */
    public ExitCallback exitCall;
    public RealNameMsgCallback realNameMsgCallback;
    public InitCallback initCall;
    public LoginCallback loginCall;
    public LogoutCallback logoutCall;
    public PayCallback payCall;
    /**
     * Passed to PermissionManager in initSdk. Advertising init and the policy check wait until
     * this request has finished.
     */
    private List<String> requiredPermissions = new ArrayList<>(Arrays.asList(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE));
    private PrivacyPolicyManager policyManager = null;
    /**
     * Filled by upLoadRoleInfo and sent as role_ctime with every pay request. It stays empty until
     * role info has been uploaded.
     */
    private String roleCreateTime = "";

    /**
     * Shared by every DataPointManager.record call in this class; it only logs the result code and
     * message.
     */
    public ICallback recordPointCallBack = new ICallback() {
        @Override
        public void onResult(int code, String message) {
            LogUtil.log("point code:" + code + "   message:  " + message);
        }
    };
    private SDKEntry() {
    }

    /**
     * The lock is taken only while the instance is still null. The second null check stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static SDKEntry getSdkInstance() {
        if (instance == null) {
            synchronized (SDKEntry.class) {
                if (instance == null) {
                    instance = new SDKEntry();
                }
            }
        }
        return instance;
    }


    /**
     * The stored callback is answered later by tCallBack.onExitGameCallback, once the hub has
     * handled the exit.
     */
    public void exitGame(Activity activity, ExitCallback callback) {
        LogUtil.log("exitGame");
        exitCall = callback;
        ActivityLifecycleHub.getInstance(activity).exit(activity);
    }


    /**
     * Until a user id is set, the method shows a "login to pay" toast and never calls the
     * callback. The callback is stored first so that a failed channel real-name lookup in
     * tCallBack can still report false to it.
     */
    public void getRealNameInfo(Activity activity, RealNameMsgCallback callback) {
        realNameMsgCallback = callback;
        if (StringUtil.isBlank(AppConfig.userId)) {
            new MessageToast(
                    activity,
                    "blue",
                    activity.getString(ResourceUtil.getStringRes(activity, "yyrh_login2pay"))
            ).show();
        } else {
            ActivityLifecycleHub.getInstance(this.activity).getRealNameInfo(activity, callback);
        }
    }


    /**
     * initCall and the other fields are assigned before SDKInit, because the channel may call
     * tCallBack.onInitCallback, which reads initCall.
     */
    public void initSdk(Activity activity, InitCallback initCallback, boolean debug_mode) {
        this.activity = activity;
        this.initCall = initCallback;
        this.channelSdk = ChannelSDK.getInstance();
        this.policyManager = PrivacyPolicyManager.getInstance(activity);
        channelSdk.SDKInit(activity, tCallBack);

        InputStream inputStream = null;
        // The asset is opened only to test whether it exists. If it fails to open, the stream
        // stays null and no welcome dialog is shown.
        try {
            inputStream = activity.getAssets().open("yyrh_start_image.jpg");
        } catch (IOException e) {
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            new WelcomeDialog(activity, ResourceUtil.getStyle(activity, "yyrh_welcome_dialog")).show();
        }

        // The config value can only turn debug on. For example, debug_mode false with yyrh_debug
        // set to "true" gives true, while debug_mode true stays true whatever the config says.
        AppConfig.debugMode = debug_mode;
        String debug = StringUtil.getConfigValue(activity, "yyrh_debug");
        if (debug.equals("true")) {
            AppConfig.debugMode = true;
        }
        // Runs after debugMode is set, so the load already sees the final debug flag.
        AppConfig.load(activity);

        // The callback ignores the result, so advertising init and the privacy check run whether
        // the permissions were granted or denied. policyManager.check receives the debug_mode
        // argument, not the config override.
        new PermissionManager().requestPermissions(activity, requiredPermissions, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(PermissionManager.Result result) {
                AdvertiseManager.defaultManager(activity).advertiseInit(activity);
                policyManager.check(activity, debug_mode);
            }
        });
    }


    /**
     * The callback is stored before the hub starts the login UI. The channel login reply later
     * hands loginCall to SdkApi.channelLogin.
     */
    public void login(Activity activity, LoginCallback callback) {
        this.loginCall = callback;
        ActivityLifecycleHub.getInstance(activity).login(activity);
        DataPointManager.getInstance(activity).record(activity, new EventData("app_show_login_page", null), recordPointCallBack);

    }


    /**
     * Uses the activity stored by initSdk, not one supplied by the caller.
     */
    public void logout() {
        LogUtil.log("logout");
        ActivityLifecycleHub.getInstance(this.activity).logout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.log("sdk onActivityResult");
        ActivityLifecycleHub.getInstance(this.activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.log("sdk onConfigurationChanged");
        ActivityLifecycleHub.getInstance(this.activity).onConfigurationChanged(newConfig);
    }

    /**
     * Results go first to the advertising relay, then to the hub, and finally the permission names
     * are reported to DataPointManager.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.log("sdk onRequestPermissionsResult");
        //动态权限申请
        this.getSdkInstance().adSdkCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityLifecycleHub.getInstance(this.activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        //上报sdk动态权限信息
        DataPointManager.getInstance(this.activity).onRequestPermissions(permissions);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.log("sdk onWindowFocusChanged");
        ActivityLifecycleHub.getInstance(this.activity).onWindowFocusChanged(activity, hasFocus);
    }


    /**
     * role_ctime is added to params before the login check, so the caller's map is changed even
     * when the method returns early. With no user id it shows a toast and returns without calling
     * the callback. When the channel's SDKGetPstatus is true, the hub takes the payment. Otherwise
     * an order is created at apiHost plus /recharge_init; on success the order goes to the
     * advertising relay and then to hub.paySuccess, and on failure the message goes straight to
     * the caller.
     */
    public void pay(HashMap<String, Object> params, PayCallback call, Activity activity) {
        payCall = call;
        LogUtil.log("payOrderInit");
        params.put("role_ctime", this.roleCreateTime);
        if (AppConfig.userId.equals("")) {
            // 用户未登录
            new MessageToast(
                    activity,
                    "blue",
                    activity.getString(ResourceUtil.getStringRes(activity, "yyrh_login2pay"))
            ).show();
            return;
        }
        if (channelSdk.SDKGetPstatus()) {
            ActivityLifecycleHub.getInstance(activity).pay(activity, params);
        } else {
            SdkApi.payOrder(AppConfig.apiHost + "/recharge_init", params, activity, new PayOrderCallback() {
                @Override
                public void onPaySuccess(HashMap<String, Object> response) {
                    //dataReport
                    adSdkCallback.onCreateOrder(response);
                    ActivityLifecycleHub.getInstance(activity).paySuccess(activity, response);
                }

                @Override
                public void onPayFailed(String message) {
                    call.onPayFailed(message);
                }
            });
        }
    }


    /**
     * The game event is sent to the hub's ad reporting and also recorded as a data point under the
     * same name and JSON.
     */
    public void reportAdEvent(String name, JSONObject json) {
        LogUtil.log("game event :" + name + " and json: " + json.toString());
        ActivityLifecycleHub.getInstance(this.activity).reportAdEvent(name, json);
        DataPointManager.getInstance(this.activity).record(this.activity, new EventData(name, json), recordPointCallBack);
    }




    /**
     * The lifecycle methods from here down forward the activity to the hub. Some also notify the
     * advertising relay and DataPointManager.
     */
    public void sdkOnCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.log("sdk onCreate");
        ActivityLifecycleHub.getInstance(activity).onCreate(activity, savedInstanceState);
    }


    /**
     * The advertising relay and data points are shut down before the hub is. The hub instance is
     * looked up with the stored activity, not the one passed in.
     */
    public void sdkOnDestroy(Activity activity) {
        LogUtil.log("sdk OnDestroy");
        this.getSdkInstance().adSdkCallback.onDestory(activity);
        DataPointManager.getInstance(activity).onDestory();
        ActivityLifecycleHub.getInstance(this.activity).onDestroy(activity);
    }


    public void sdkOnNewIntent(Activity activity, Intent intent) {
        LogUtil.log("sdk OnNewIntent");
        ActivityLifecycleHub.getInstance(activity).onNewIntent(activity, intent);
    }


    /**
     * Order on pause: advertising relay, then hub, then DataPointManager. sdkOnResume uses the
     * same order.
     */
    public void sdkOnPause(Activity activity) {
        LogUtil.log("sdk OnPause");
        this.getSdkInstance().adSdkCallback.onPause(activity);
        ActivityLifecycleHub.getInstance(activity).onPause(activity);
        DataPointManager.getInstance(activity).onPause();
    }


    public void sdkOnRestart(Activity activity) {
        LogUtil.log("sdk onRestart");
        ActivityLifecycleHub.getInstance(activity).onRestart(activity);
    }


    public void sdkOnResume(Activity activity) {
        LogUtil.log("sdk OnResume");
        this.getSdkInstance().adSdkCallback.onResume(activity);
        ActivityLifecycleHub.getInstance(activity).onResume(activity);
        DataPointManager.getInstance(activity).onResume();
    }


    public void sdkOnStart(Activity activity) {
        LogUtil.log("sdk OnStart");
        ActivityLifecycleHub.getInstance(activity).onStart(activity);
    }


    public void sdkOnStop(Activity activity) {
        LogUtil.log("sdk OnStop");
        ActivityLifecycleHub.getInstance(activity).onStop(activity);
    }


    /**
     * The hub receives tCallBack, not the game's callback. A logout therefore passes through
     * onLogOutCallback, which clears the user id before logoutCall is called.
     */
    public void setSDKLogoutListener(Activity activity, LogoutCallback call) {
        LogUtil.log("SDKLogoutListener");
        logoutCall = call;
        ActivityLifecycleHub.getInstance(activity).setLogoutListener(activity, tCallBack);
    }


    public void showPrivacyPolicy(Activity activity, UserPolicyCallback callback) {
        PrivacyPolicyManager.getInstance(activity).show(activity, callback);
    }


    /**
     * roleCreateTime is stored before validation, so a later pay sends it even if this upload is
     * rejected. An empty recharge becomes "0". partyId and partyName may be empty, but any other
     * empty field only logs and returns. Valid data goes to the privacy manager, the hub and the
     * advertising relay, in that order. Only the create-role and enter-game types also record a
     * data point.
     */
    public void upLoadRoleInfo(String uploadType, Activity activity, RoleInfo roleInfo) {
        LogUtil.log("sdk uploadUserInfo");
        this.roleCreateTime = roleInfo.getRoleCreateTime();
        String roleId = roleInfo.getRoleId();
        String roleName = roleInfo.getRoleName();
        String roleLevel = roleInfo.getRoleLevel();
        String gender = roleInfo.getGender();
        String serverId = roleInfo.getServerId();
        String serverName = roleInfo.getServerName();
        String gold = roleInfo.getHasGold();
        String vipLevel = roleInfo.getVipLevel();
        String roleCtime = roleInfo.getRoleCreateTime();
        String partyName = roleInfo.getPartyName();
        String rolePower = roleInfo.getRolePower();
        String partyId = roleInfo.getPartyId();
        String reincarnationLvl = roleInfo.getReincarnationCount();
        String recharge = roleInfo.getCharge();
        if (StringUtil.isEmpty(recharge)) recharge = "0";
        if (StringUtil.isEmpty(roleId) || StringUtil.isEmpty(roleName) || StringUtil.isEmpty(roleLevel)
                || StringUtil.isEmpty(gender) || StringUtil.isEmpty(serverId) || StringUtil.isEmpty(serverName)
                || StringUtil.isEmpty(gold) || StringUtil.isEmpty(vipLevel) || StringUtil.isEmpty(roleCtime)
                || StringUtil.isEmpty(rolePower) || StringUtil.isEmpty(reincarnationLvl)) {
            //参数有空值，请检查
            LogUtil.log("上报参数有空值，请检查: " + roleInfo.getAllParam());
            return;
        }
        LogUtil.log("游戏角色信息上报sdk相关参数: " + roleInfo.getAllParam());
        PrivacyPolicyManager.getInstance(activity).reportRoleInfo(
                uploadType, activity, roleId, roleName, roleLevel, serverId,
                serverName, gold, vipLevel, rolePower, partyId, partyName, roleCtime,
                recharge);
        ActivityLifecycleHub.getInstance(activity).uploadRoleInfo(uploadType, activity, roleInfo);
        adSdkCallback.onUpLoadRoleInfo(uploadType, roleInfo);
        if (uploadType.equals("UPLOADTYPE_CREATEROLE")) {
            //CREATE ROLE
            DataPointManager.getInstance(activity).record(activity, new EventData("app_create_role", null), recordPointCallBack);
        } else if (uploadType.equals("UPLOADTYPE_ENTERGAME")) {
            //ENTER GAME
            DataPointManager.getInstance(activity).record(activity, new EventData("app_enter_game", null), recordPointCallBack);
        }
    }


    /**
     * Relays SDK events to AdvertiseManager. Methods without an activity parameter use the stored
     * activity field. The lifecycle methods use their own activity parameter, which hides the
     * field.
     */
    public AdSdkCallback adSdkCallback = new AdSdkCallback() {
        @Override
        public void onLoginSuccess(String userid) {
            // Login success both tells the advertising manager about the user id and records a
            // data point.
            AdvertiseManager.defaultManager(activity).login(activity, userid);
            DataPointManager.getInstance(activity).record(activity, new EventData("app_login_success", null), recordPointCallBack);

        }

        @Override
        public void onRegisterSuccess(String userid) {
            AdvertiseManager.defaultManager(activity).registration(activity, userid);
        }

        @Override
        public void onReportAdEvent(String eventName, JSONObject jsonObj) {
            AdvertiseManager.defaultManager(activity).reportAdEvent(eventName, jsonObj);
        }

        @Override
        public void onCreateOrder(HashMap<String, Object> parameter) {
            AdvertiseManager.defaultManager(activity).callPayment(activity, parameter);
        }

        @Override
        public void onUpLoadRoleInfo(String eventType, RoleInfo roleInfo) {
            AdvertiseManager.defaultManager(activity).upLoadRoleInfo(activity, eventType, roleInfo);
        }

        @Override
        public void onPaySuccess(HashMap<String, Object> payInfo) {
            AdvertiseManager.defaultManager(activity).paymentFinish(activity, payInfo);
        }

        @Override
        public void onResume(Activity activity) {
            AdvertiseManager.defaultManager(activity).onResume(activity);
        }

        @Override
        public void onPause(Activity activity) {
            AdvertiseManager.defaultManager(activity).onPause(activity);
        }

        @Override
        public void onExitGame(Activity activity) {
            AdvertiseManager.defaultManager(activity).onExitGame(activity);
        }

        @Override
        public void onDestory(Activity activity) {
            AdvertiseManager.defaultManager(activity).onDestory(activity);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            AdvertiseManager.defaultManager(activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    };

    /**
     * Given to the channel SDK in initSdk and to the hub in setSDKLogoutListener. Each reply is
     * passed to the game callback last stored by the matching public method.
     */
    public ChannelSdkCallback tCallBack = new ChannelSdkCallback() {
        @Override
        public void onInitCallback(boolean success, String message) {
            if (success) {
                initCall.onInitSuccess(message);
            } else {
                new MessageToast(activity, "blue", message).show();
                initCall.onInitFailed(message);
            }
        }

        // The login-success event is recorded before the channel's login data is exchanged through
        // SdkApi with the stored LoginCallback.
        @Override
        public void onLoginChannelCallback(String data) {
            DataPointManager.getInstance(activity).record(activity, new EventData("app_login_success", null), recordPointCallBack);
            SdkApi.channelLogin(activity, data, loginCall);

        }

        // The success is recorded as a data point before the data goes back to the channel SDK.
        @Override
        public void onLoginChannelSuccess(String data) {
            DataPointManager.getInstance(activity).record(activity, new EventData("app_login_callback", null), recordPointCallBack);
            channelSdk.SDKLoginChannelSuccess(data);
        }

        // A failed channel login shows its message to the user, then passes it back to the channel
        // SDK.
        @Override
        public void onLoginChannelFail(String message) {
            new MessageToast(activity, "blue", message).show();
            channelSdk.SDKLoginChannelFail(message);
        }

        @Override
        public void onLogOutCallback(String message) {
            // the account no longer counts as logged in for pay and real name
            AppConfig.userId = "";
            logoutCall.onLogoutSuccess();
        }

        // The stored ExitCallback is told true on every exit reply, whatever success says.
        @Override
        public void onExitGameCallback(boolean success, String message) {
           exitCall.onExit(true);
        }

        @Override
        public void onPayFinishCallback(boolean success, String message) {
            // The payment result goes to payCall, which the last pay call stored.
            if (success) {
                payCall.onPaySuccess(message);
            } else {
                payCall.onPayFailed(message);
            }
        }

        // The signed parameters are sent to the channel's callback URL through SdkApi.
        @Override
        public void onPayExtParamCallback(HashMap<String, String> params, String callbackUrl) {
            SdkApi.sendSignedUrl(params, callbackUrl);
        }

        @Override
        public void onGetChannelRealNameCallback(boolean success, String reportType, String channelParams) {
            // On success the report is uploaded and the caller is not called here. On failure the
            // caller gets false with an empty string.
            if (success) {
                SdkApi.uploadRealNameMsg(activity, reportType, channelParams);
            } else {
                realNameMsgCallback.onLoadRealNameMsg(false, "");
            }

        }

        // Hands the channel SDK whatever channel uid AppConfig currently holds.
        @Override
        public String onGetChannelUid() {
            return AppConfig.channelUid;
        }

        @Override
        public void onSetChannelTagCallback(String s) {

        }

        // The channel's real-name record goes to SdkApi without involving the game's callback.
        @Override
        public void onUploadUserRealNameInfo(String reportType, String channelParams) {
            SdkApi.uploadRealNameRecord(reportType, channelParams);
        }

        // The channel's request to show an exit prompt is passed to the game through the init
        // callback.
        @Override
        public void onShowGameExit() {
            initCall.onShowGameExit();
        }

        @Override
        public void onGetOaidCallback(boolean success, String oaid) {
            // All the work runs on the UI thread, which also runs the game's callbacks and the
            // policy refresh.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With an oaid above API level 28, permissionState becomes "2" and the game
                    // receives the oaid. At or below level 28 the game receives false and an empty
                    // string. In both cases the oaid becomes imei and is saved under simulateImei.
                    if (success) {
                        if (Build.VERSION.SDK_INT > 28) {
                            AppConfig.permissionState = "2";
                            initCall.onGetOaid(true, oaid);
                        } else {
                            initCall.onGetOaid(false, "");
                        }
                        AppConfig.imei = oaid;
                        StringUtil.saveConfig("yyrh", "simulateImei", oaid, activity);
                    } else {
                        // Without an oaid, imei falls back to the device value and the game is
                        // told false.
                        AppConfig.imei = DeviceInfoUtil.getImei(activity);
                        initCall.onGetOaid(false, "");
                    }
                    Log.i("imei:", AppConfig.imei);
                    //上报sdk动态权限信息
                    if (AppConfig.permissionState.equals("0")) {
                        DataPointManager.getInstance(activity).setDeviceInfo(AppConfig.imei, "5");
                        DataPointManager.getInstance(activity).record(activity, new EventData("app_granted_permission", null), recordPointCallBack);
                    } else if (AppConfig.permissionState.equals("1")) {
                        DataPointManager.getInstance(activity).setDeviceInfo(AppConfig.imei, "2");
                        DataPointManager.getInstance(activity).record(activity, new EventData("app_granted_permission", null), recordPointCallBack);
                    } else if (AppConfig.permissionState.equals("2")) {
                        DataPointManager.getInstance(activity).setDeviceInfo(AppConfig.imei, "4");
                        DataPointManager.getInstance(activity).record(activity, new EventData("app_granted_permission", null), recordPointCallBack);
                    } else if (AppConfig.permissionState.equals("3")) {
                        DataPointManager.getInstance(activity).setDeviceInfo(AppConfig.imei, "1");
                        DataPointManager.getInstance(activity).record(activity, new EventData("app_denied_permission", null), recordPointCallBack);

                    }
                    // The policy manager is refreshed at the end of every oaid reply, whatever the
                    // outcome.
                    policyManager.refresh(activity);
                }
            });
        }
    };


}
