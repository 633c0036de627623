/*
 * A base class for advertising integrations, whose lifecycle, account, payment, role and
 * permission hooks do nothing until a subclass overrides them, plus two static helpers that read
 * configuration. GetApplicationMetaData reads a key from the manifest meta-data and follows ref=
 * indirections, while getParamFromCnfByName scans a bundled asset file. Both return an empty
 * string rather than null when nothing is found.
 */
package com.ralvalix.advertisement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralvalix.constant.RoleInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 广告接入基类，各回调默认为空实现
 */
public class Advertise {

    /**
     * 初始化广告
     *
     * @param activity
     */
    public void advertiseInit(Activity activity) {
    }


    /**
     * 初始化广告，用在Application中
     *
     * @param application
     */
    public void advertiseInitInApplication(Application application) {
    }

    /**
     * 通知账户登陆状态
     */
    public void login(Activity activity, String account) {
    }

    /**
     * 通知账户注册
     */
    public void registration(Activity activity, String account) {
    }

    /**
     * 请求支付
     *
     * @param activity
     * @param extraData
     */
    public void callPayment(Activity activity, HashMap<String, Object> extraData) {
    }

    /**
     * 支付完成
     *
     * @param activity
     * @param extraData
     */
    public void paymentFinish(Activity activity, HashMap<String, Object> extraData) {
    }

    /**
     * 上报角色信息
     *
     * @param activity
     * @param eventType
     * @param roleInfo
     */
    public void uploadRoleInfo(Activity activity, String eventType, RoleInfo roleInfo) {
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void onExitGame(Activity activity) {
    }

    public void active(Activity activity) {
    }

    public void reportAdEvent(String eventName, JSONObject eventData) {
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }


    public void onDestory(Activity activity) {

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * A null or empty name gives "" without touching the package manager, so callers never need a
     * null check on the result.
     */
    public static String GetApplicationMetaData(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        // Starts as "" so that a NameNotFoundException, which is swallowed below, still gives an
        // empty result.
        Object value = "";
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Meta-data values may be strings, numbers or booleans, so the raw object is kept and
            // converted with toString only on return; a missing key gives null, which is also
            // turned into "".
            value = metaData == null ? "" : metaData.get(name);
            // Any value containing ref= is an indirection: for "ref=adKey" the text after the
            // first '=' (up to any second '=') becomes the new name, so the method recurses and
            // returns the value of adKey instead.
            if (value != null && value.toString().contains("ref=")) {
                // 值为 ref=xxx 时，递归读取被引用的键
                value = GetApplicationMetaData(context, value.toString()
                        .split("=")[1]);
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
        return value == null ? "" : value.toString();

    }

    /**
     * Reads the asset YyrhAdParam.cnf line by line and returns what follows the first '=' on the
     * first line that contains name, so "myKey=a=b" looked up with "Key" yields "a=b". Returns ""
     * when no line matches or the asset cannot be opened.
     */
    public static String getParamFromCnfByName(Context activity, String name) {
        String value = "";
        InputStream open = null;
        try {
            open = activity.getAssets().open("YyrhAdParam.cnf");
        } catch (IOException e) {
            e.printStackTrace();
            return value;
        }
        InputStreamReader isr = new InputStreamReader(open);
        BufferedReader br = new BufferedReader(isr);
        String readLine;
        try {
            while ((readLine = br.readLine()) != null) {
                // Matching is a plain substring test, so the first line whose key or value
                // contains the name wins, and the break ignores every later line.
                if (readLine.contains(name)) {
                    value = readLine.substring(
                            readLine.indexOf("=") + 1,
                            readLine.length());
                    break;
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
