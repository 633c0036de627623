/*
 * Lists the events an ad platform hook receives: login, register, custom ad events, order
 * creation, role upload, payment success, activity lifecycle and permission results. Every method
 * is abstract, so a subclass must implement all of them, including ones it ignores.
 */
package com.ralvalix.advertisement;

import android.app.Activity;

import com.ralvalix.constant.RoleInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's events that the ad platforms hear (see SDKEntry.adSdkCallback).
 */
public abstract class AdSdkCallback {
    public abstract void onLoginSuccess(String userid);

    public abstract void onRegisterSuccess(String userid);

    public abstract void onReportAdEvent(String eventName, JSONObject jsonObj);

    public abstract void onCreateOrder(HashMap<String, Object> parameter);

    public abstract void onUpLoadRoleInfo(String eventType, RoleInfo roleInfo);

    public abstract void onPaySuccess(HashMap<String, Object> payInfo);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onExitGame(Activity activity);

    public abstract void onDestory(Activity activity);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
