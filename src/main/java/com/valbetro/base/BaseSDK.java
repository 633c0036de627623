package com.valbetro.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvalix.constant.RoleInfo;

import java.util.HashMap;

/**
 * A channel SDK under the yyrh SDK. The base keeps the activity and the callback each call
 * brings; a channel overrides what it supports.
 */
public abstract class BaseSDK {
    private Activity activity;
    private ChannelSdkCallback sdkCallback;

    public Activity getActivity() {
        return activity;
    }

    public ChannelSdkCallback getSdkCallback() {
        return sdkCallback;
    }

    public void SDKInit(Activity activity, ChannelSdkCallback sdkCallback) {
        this.activity = activity;
        this.sdkCallback = sdkCallback;
    }

    /** the yyrh server's activate answered; the channel starts its own init */
    public void SDKInitSuccess(String data) {
    }

    public void SDKLogin(Activity activity, ChannelSdkCallback sdkCallback) {
        this.activity = activity;
        this.sdkCallback = sdkCallback;
    }

    public void SDKLogout() {
    }

    public void SDKUploadInfo(String type, Activity activity, RoleInfo role) {
    }

    public void SDKExit(Activity activity, ChannelSdkCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
    }

    public void SDKPay(Activity activity, HashMap<String, Object> params, ChannelSdkCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
    }

    public void SDKGetOaid() {
    }

    /** the player's real-name record, reported through onGetChannelRealNameCallback */
    public void SDKGetRealNameInfo(Activity activity) {
    }

    /** true when the channel pays without a yyrh order first */
    public boolean SDKGetPstatus() {
        return false;
    }

    public void SDKLoginChannelSuccess(String data) {
    }

    public void SDKLoginChannelFail(String message) {
    }

    /** the channel's extra order data for recharge_init, "" when none */
    public String SDKGetOrderExt() {
        return "";
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void onStart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
