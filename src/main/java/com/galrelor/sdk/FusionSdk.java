/*
 * Lets the game reach every SDK feature through one singleton. Login, logout, pay, exit, share and
 * role upload go straight to OfficialSdk. init first sets up App and DeviceDetails, then marks the
 * SDK initialized and checks for updates once OfficialSdk reports success. The lifecycle hooks
 * drive FloatWindowManager, and the user-event methods only write to the log.
 */
package com.galrelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrelor.common.App;
import com.galrelor.common.DeviceDetails;
import com.galrelor.config.AppConfig;
import com.galrelor.core.AppUpdateManager;
import com.galrelor.core.Certification;
import com.galrelor.core.FloatWindowManager;
import com.galrelor.core.PhotoUploader;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.sdk.analytics.UserEvent;

/**
 * The one entry of EJYXApi into the SDK: it prepares the process (App, device details), runs
 * every call on the official SDK and takes the game's user events.
 */
public class FusionSdk implements UserEvent {

    /**
     * The nested Holder class builds the instance on first use, and class loading makes that
     * creation happen once.
     */
    public static FusionSdk getInstance() {
        return Holder.INSTANCE;
    }

    private FusionSdk() {
    }

    /**
     * On success the SDK counts as initialized and the app update check runs.
     */
    public void init(Context context, SdkInitCallback callback) {
        // App is set up only once, with the application context, so a later init with another
        // activity keeps the first context.
        if (!App.initialized()) {
            App.init(context.getApplicationContext());
        }
        // Unlike App, this runs on every init call.
        DeviceDetails.init(context);
        // The game's callback is wrapped so the SDK's own steps run around it on success.
        OfficialSdk.getInstance().init(context, new SdkInitCallback() {
            @Override
            public void onSuccess() {
                // Set before the game's onSuccess, so code the game runs from that callback
                // already sees the SDK as initialized.
                AppConfig.setInitialized(true);
                callback.onSuccess();
                // The update check starts only after the game has been told, and never on failure.
                AppUpdateManager.getInstance().checkUpdate(context);
            }

            @Override
            public void onFailure(String message) {
                // Failure leaves the initialized flag as it was and starts no update check.
                callback.onFailure(message);
            }
        });
    }

    public void login(Activity activity, SdkLoginCallback callback) {
        OfficialSdk.getInstance().login(activity, callback);
    }

    public void logout(Activity activity) {
        OfficialSdk.getInstance().logout(activity);
    }

    public void pay(Activity activity, SdkPayParams params, SdkPayCallback callback) {
        OfficialSdk.getInstance().pay(activity, params, callback);
    }

    public void exit(Activity activity, SdkExitCallback callback) {
        OfficialSdk.getInstance().exit(activity, callback);
    }

    public void share(Context context, ShareInfo info, SdkShareCallback callback) {
        OfficialSdk.getInstance().share(context, info, callback);
    }

    /**
     * A level-up is also a user event.
     */
    public void uploadRoleInfo(Context context, RoleInfo roleInfo) {
        // Calling equals on the constant keeps a null sceneId from throwing; any other scene logs
        // no role-up event.
        if ("levelUp".equals(roleInfo.sceneId)) {
            onRoleUp(roleInfo.roleId, roleInfo.roleName);
        }
        // Runs for every scene, level-up included.
        OfficialSdk.getInstance().uploadRoleInfo(context, roleInfo);
    }

    public void certification(Context context, boolean needInterceptTouchEvent, CertificationCallback callback) {
        // Goes straight to Certification and does not pass through OfficialSdk.
        Certification.start(context, needInterceptTouchEvent, callback);
    }

    /**
     * The official SDK has a float window and lets users log out.
     */
    public boolean isShowFloatWindow() {
        // Fixed answers: the game can rely on both being true.
        return true;
    }

    public boolean isSupportLogoutUser() {
        return true;
    }

    /**
     * The lifecycle hooks without a body are there so the game can call each hook the same way.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * The float window follows the game's activity (shown only while a user is logged in).
     */
    public void onResume(Activity activity) {
        // show is called again on each resume, after any pause hid the window.
        FloatWindowManager.getInstance().show(activity);
    }

    public void onPause(Activity activity) {
        FloatWindowManager.getInstance().hide();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // The window is torn down with the activity, so a new activity's resume shows it again.
        FloatWindowManager.getInstance().destroy();
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * The user page's portrait pick (PhotoUploader) answers here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded; PhotoUploader decides by requestCode whether the
        // result belongs to it.
        PhotoUploader.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The official SDK has no analytics service: user events are logged.
     */
    @Override
    public void onCompleteRegistration(String method) {
        Logger.i("onCompleteRegistration: " + method);
    }

    @Override
    public void onUserLogin(String method) {
        Logger.i("onUserLogin: " + method);
    }

    @Override
    public void onRoleUp(String roleId, String roleName) {
        Logger.i("onRoleUp: " + roleId + ", " + roleName);
    }

    @Override
    public void onPurchase(String productId, String price, String currency) {
        Logger.i("onPurchase: " + productId + ", " + price + " " + currency);
    }

    @Override
    public void onInitiateCheckout(String price, String currency) {
        Logger.i("onInitiateCheckout: " + price + " " + currency);
    }

    @Override
    public void onCompleteTutorial(String tutorialId, String description, boolean success) {
        Logger.i("onCompleteTutorial: " + tutorialId + ", " + description + ", " + success);
    }

    @Override
    public void onStartTutorial(String tutorialId, String description) {
        Logger.i("onStartTutorial: " + tutorialId + ", " + description);
    }

    @Override
    public void onStartLevel(String level) {
        Logger.i("onStartLevel: " + level);
    }

    @Override
    public void onAchieveLevel(String level) {
        Logger.i("onAchieveLevel: " + level);
    }

    @Override
    public void onUnlockAchievement(String achievementId, String description) {
        Logger.i("onUnlockAchievement: " + achievementId + ", " + description);
    }

    @Override
    public void onLogEvent(String eventName, Bundle params) {
        Logger.i("onLogEvent: " + eventName + ", " + params);
    }

    private static class Holder {
        private static final FusionSdk INSTANCE = new FusionSdk();
    }
}
