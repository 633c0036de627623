/*
 * A lazily created singleton holds one Advertise object for each class name on the config line,
 * created by reflection. Each public method forwards the same call to all of them, in config
 * order. The list is filled only in the constructor, so the activity passed on the first
 * defaultManager call decides the platforms.
 */
package com.ralvalix.advertisement;

import android.app.Activity;

import com.ralvalix.constant.RoleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.LogUtil;
import app.util.StringUtil;

import org.json.JSONObject;

/**
 * Hands the SDK's events to every ad platform named in assets/YyrhAdParam.cnf (line
 * "advertise=<class>,<class>"); with none named it does nothing.
 */
public class AdvertiseManager {
    private static AdvertiseManager instance;
    private final List<Advertise> advertises = new ArrayList<>();

    private AdvertiseManager(Activity activity) {
        // Without the asset, names is "" and split gives [""], which the blank check skips, so the
        // list stays empty and every call does nothing.
        String names = StringUtil.assetExists(activity, "YyrhAdParam.cnf", "")
                ? Advertise.getParamFromCnfByName(activity, "advertise=") : "";
        for (String name : names.split(",")) {
            if (StringUtil.isBlank(name)) {
                continue;
            }
            try {
                // Each class needs a public no-argument constructor and must be an Advertise. A
                // missing class, a failing constructor or a ClassCastException is logged and that
                // name is skipped, while the rest still load. The name is trimmed here but logged
                // untrimmed.
                advertises.add((Advertise) Class.forName(name.trim()).newInstance());
            } catch (Exception e) {
                LogUtil.log("advertise " + name + ": " + e);
            }
        }
    }

    /**
     * Synchronized so two threads calling at once cannot create two managers.
     */
    public static synchronized AdvertiseManager defaultManager(Activity activity) {
        if (instance == null) {
            instance = new AdvertiseManager(activity);
        }
        return instance;
    }

    public void advertiseInit(Activity activity) {
        // The loops have no try/catch, so an exception from one platform stops the call for the
        // platforms after it.
        for (Advertise a : advertises) a.advertiseInit(activity);
    }

    public void login(Activity activity, String account) {
        for (Advertise a : advertises) a.login(activity, account);
    }

    public void registration(Activity activity, String account) {
        for (Advertise a : advertises) a.registration(activity, account);
    }

    public void reportAdEvent(String eventName, JSONObject eventData) {
        for (Advertise a : advertises) a.reportAdEvent(eventName, eventData);
    }

    public void callPayment(Activity activity, HashMap<String, Object> extraData) {
        for (Advertise a : advertises) a.callPayment(activity, extraData);
    }

    public void paymentFinish(Activity activity, HashMap<String, Object> extraData) {
        for (Advertise a : advertises) a.paymentFinish(activity, extraData);
    }

    public void upLoadRoleInfo(Activity activity, String eventType, RoleInfo roleInfo) {
        for (Advertise a : advertises) a.uploadRoleInfo(activity, eventType, roleInfo);
    }

    public void onResume(Activity activity) {
        for (Advertise a : advertises) a.onResume(activity);
    }

    public void onPause(Activity activity) {
        for (Advertise a : advertises) a.onPause(activity);
    }

    public void onExitGame(Activity activity) {
        for (Advertise a : advertises) a.onExitGame(activity);
    }

    public void onDestory(Activity activity) {
        for (Advertise a : advertises) a.onDestory(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Advertise a : advertises) a.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
