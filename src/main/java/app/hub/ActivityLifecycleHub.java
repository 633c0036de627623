package app.hub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvalix.constant.RoleInfo;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.valbetro.base.ChannelSdkCallback;
import com.valbetro.sdk.ChannelSDK;

import java.util.HashMap;

import app.config.AppConfig;
import app.dialog.BaseDialog;
import app.dialog.ExitDialog;
import app.dialog.LoginDialog;
import app.util.LogUtil;
import app.util.ResourceUtil;
import payment.PayWebViewDialog;
import permission.PermissionRequest;

import org.json.JSONObject;

/**
 * Between SDKEntry and the channel: login, exit and pay go to the channel SDK when the server
 * switched its flow on (AppConfig.sdkLogin / sdkPay), else to the SDK's own screens. The
 * activity's lifecycle is handed on to the channel.
 */
public class ActivityLifecycleHub {
    private static ActivityLifecycleHub instance;
    private ChannelSdkCallback logoutListener;
    // activate's answer chooses the login's flow (AppConfig.sdkLogin): a login asked before it waits
    private boolean activated;
    private Activity heldLogin;

    private ActivityLifecycleHub() {
    }

    /**
     * One hub for the process; the activity is not kept (callers may pass null).
     */
    public static synchronized ActivityLifecycleHub getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivityLifecycleHub();
        }
        return instance;
    }

    private ChannelSDK channel() {
        return ChannelSDK.getInstance();
    }

    private ChannelSdkCallback callback() {
        return SDKEntry.getSdkInstance().tCallBack;
    }

    public void login(Activity activity) {
        if (!activated) {
            heldLogin = activity;
            return;
        }
        if (AppConfig.sdkLogin) {
            channel().SDKLogin(activity, callback());
        } else {
            BaseDialog dialog = new BaseDialog(activity, ResourceUtil.getStyle(activity, "yyrh_base_dialog"));
            new LoginDialog(activity, dialog);
            dialog.show();
        }
    }

    /**
     * activate was asked (false) or has answered (true); a login held until the answer is carried
     * out once.
     */
    public void setActivated(boolean activated) {
        this.activated = activated;
        if (activated && heldLogin != null) {
            Activity activity = heldLogin;
            heldLogin = null;
            login(activity);
        }
    }

    public void logout() {
        if (AppConfig.sdkLogin) {
            channel().SDKLogout();
        } else {
            // the own login keeps no session on a channel: forget the user and tell the game
            AppConfig.userId = "";
            if (logoutListener != null) {
                logoutListener.onLogOutCallback("Game Logout.");
            }
        }
    }

    public void setLogoutListener(Activity activity, ChannelSdkCallback listener) {
        this.logoutListener = listener;
    }

    public void exit(final Activity activity) {
        if (AppConfig.sdkLogin) {
            channel().SDKExit(activity, callback());
            return;
        }
        new ExitDialog.ExitDialogBuilder(activity)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SDKEntry.getSdkInstance().adSdkCallback.onExitGame(activity);
                        callback().onExitGameCallback(true, "Exit Game.");
                    }
                })
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The channel pays without a yyrh order (ChannelSDK.SDKGetPstatus).
     */
    public void pay(Activity activity, HashMap<String, Object> params) {
        channel().SDKPay(activity, params, callback());
    }

    /**
     * The yyrh order is made: the channel pays it, or the SDK's own pay page (the order's url).
     */
    public void paySuccess(Activity activity, HashMap<String, Object> order) {
        LogUtil.log("order: " + order);
        if (AppConfig.sdkPay) {
            channel().SDKPay(activity, order, callback());
        } else {
            new PayWebViewDialog(activity, ResourceUtil.getStyle(activity, "yyrh_pay_dialog"),
                    (String) order.get("url"), order).show();
        }
    }

    /**
     * A channel game asks the channel, which reports back through onGetChannelRealNameCallback;
     * the SDK's own login asks for the account's record on the yyrh server (user_rn_record). The
     * answer goes to SDKEntry.realNameMsgCallback.
     */
    public void getRealNameInfo(Activity activity, RealNameMsgCallback callback) {
        if (AppConfig.sdkLogin) {
            channel().SDKGetRealNameInfo(activity);
        } else {
            callback().onGetChannelRealNameCallback(true, "query", AppConfig.channelUid);
        }
    }

    public void reportAdEvent(String name, JSONObject json) {
        SDKEntry.getSdkInstance().adSdkCallback.onReportAdEvent(name, json);
    }

    public void uploadRoleInfo(String type, Activity activity, RoleInfo roleInfo) {
        if (AppConfig.sdkLogin) {
            channel().SDKUploadInfo(type, activity, roleInfo);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        channel().onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        channel().onStart(activity);
    }

    public void onRestart(Activity activity) {
        channel().onRestart(activity);
    }

    public void onResume(Activity activity) {
        channel().onResume(activity);
    }

    public void onPause(Activity activity) {
        channel().onPause(activity);
    }

    public void onStop(Activity activity) {
        channel().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        channel().onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channel().onWindowFocusChanged(activity, hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
