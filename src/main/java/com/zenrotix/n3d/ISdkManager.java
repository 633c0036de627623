/*
 * Declares everything the Unity activity can ask of one channel SDK: its lifecycle callbacks
 * passed on with the same arguments, the game's policy, init, account, pay and role-log calls
 * carrying string data, channel facts, and a support-chat group. SdkProxyManager.GetInstance
 * builds the one implementation, YyrhSdkManager, the first time it is asked and keeps it in a
 * static field under a class lock, so every caller shares one object. Only onKeyDown, the four
 * has… queries, the three channel getters and query return a value; every other method is void, so
 * its outcome can only arrive later by callback.
 */
package com.zenrotix.n3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * What UnityMainActivity hands to the SDK side: its lifecycle, the game's account, pay and role
 * calls, and the support chat. Results go back to Unity through SdkUnityFunction.CBUnity.
 */
public interface ISdkManager {
    // Activity lifecycle, forwarded as it happens
    void onCreate(Bundle savedInstanceState, Activity activity, Context context);

    void onStart();

    void onStop();

    void onDestroy();

    void onResume();

    void onPause();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean hasFocus);

    /** True when the key is consumed and Unity must not see it. */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    // Game: policy, account, pay, role reports, channel facts
    void showPrivacyPolicy(Activity activity, IPolicyCallback callback);

    /**
     * Takes both an Activity and a Context; an implementation may use either, so callers pass the
     * live game activity for both.
     */
    void initSdk(Activity activity, Context context);

    void login(Activity activity, Context context, String data);

    void logout(Activity activity, Context context);

    /** The account was cancelled on the SDK side. */
    void logoutSuccess();

    void switchAccount(Activity activity, Context context);

    /**
     * Each has… query below pairs by name with an action next to it (logout, switchAccount,
     * showExitDialog, openChannelCenter), so a caller can check for support before making the
     * call.
     */
    boolean hasLogout();

    boolean hasSwitchAccount();

    boolean hasExitDialog(Context context);

    void showExitDialog(Context context);

    void exitGame();

    void onLoginVerifyed(Activity activity, String data);

    boolean hasChannelCenter(Context context);

    void openChannelCenter(Context context);

    /**
     * Plain getters with no arguments, so a value here comes from state the implementation already
     * holds.
     */
    String getGameChannelId();

    String getChannelParameter1();

    String getChannelParameter2();

    /**
     * Pay and the three role logs take the game's data as one string; its format is left to the
     * implementation.
     */
    void payNew(Activity activity, Context context, String data);

    void createRoleLog(Activity activity, Context context, String data);

    void roleLvUpgradeLog(Activity activity, Context context, String data);

    void enterSceneLog(Activity activity, Context context, String data);

    void buyItemLog(String s);

    /**
     * api sends a key and value and returns nothing; query takes the same pair and returns a
     * string answer straight away.
     */
    void api(String key, String value);

    String query(String key, String value);

    // Support chat
    void install(Context context, String appID, String bundleID);

    void release(Context context);

    void setAccessToken(String token);

    void resetAccessToken();

    void connectChannel(Activity activity, Context context);

    void disconnectChannel(Context context);

    void fetchVerifyStatus(Context context);

    void updateVerifyStatus(Context context);

    void fetchCsInfo(Context context);

    void fetchHistoryMessage(Context context, int ts, int te);

    void sendText(Context context, String msg);

    /**
     * The overloads of sendText and sendImage add a channel int; the shorter forms leave the
     * channel to the implementation.
     */
    void sendText(Context context, String msg, int channel);

    void sendImage(Context context);

    void sendImage(Context context, int channel);

    void sendLog(Context context, int days);

    void sendLogWithPath(Context context, int days);

    /**
     * The log senders differ only by name and by whether they add a channel, all taking a count of
     * days.
     */
    void sendLogUntilDay(Context context, int days, int channel);

    void sendLogRecentDay(Context context, int days, int channel);

    void sendQualityReview(Context context, String custom, int channel, int chatRecordId);

    void getHistoryMsg(Context context, int ts, int te);

    void getKfInfo(Context context, int channel);

    void getVipChannelStatus(Context context);

    void updateVipChannelStatus(Context context);

    void registerKfConnectionStatus();

    void registerVipChannel(Context context);

    void unregisterVipChannel(Context context);

    void registerPubChannel(Context context);

    void unregisterPubChannel(Context context);

    void getRobotNavConf(Context context);

    void getRobotKfInfo(Context context);

    void getRobotTransformConf(Context context);

    void getRobotFaqConf(Context context);

    void registerRobotMsgCallback(Context context);

    void unregisterRobotMsgCallback();

    void setLogger();

    void onShowVipChatView(Context context);

    void onDismissVipChatView(Context context);

    void onShowPubChatView(Context context);

    void onDismissPubChatView(Context context);
}
