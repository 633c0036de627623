/*
 * Caches device identifiers and display facts in static fields; init reads them once through
 * DeviceUtil and the getters serve them afterwards. Every getter returns null until init has run,
 * and values are not refreshed unless init is called again.
 */
package com.galrelor.common;

import android.content.Context;

import com.galrelor.utils.DeviceUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceDetails {

    private static String simSerialNumber;
    private static String imei;
    private static String imsi;
    private static String androidId;
    private static String udid;
    private static String mac;
    private static String systemVersion;
    private static String phoneModel;
    private static String systemInfo;
    private static String displaySize;


    /**
     * The udid step reads androidId and imei, so both must be fetched before it; keep this order.
     */
    public static void init(Context context) {
        simSerialNumber = DeviceUtil.getSimSerialNumber(context);
        imei = DeviceUtil.getImei(context);
        imsi = DeviceUtil.getImsi(context);
        androidId = DeviceUtil.getAndroidId(context);
        // For a normal Android ID, udid is a name-based UUID of its UTF-8 bytes, so the same ID
        // always yields the same udid. When the ID is missing or equals this constant, the IMEI is
        // used as is.
        udid = androidId != null && !"9774d56d682e549c".equals(androidId) ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString() : imei;
        mac = DeviceUtil.getMac(context);
        systemVersion = DeviceUtil.getSystemVersion();
        phoneModel = DeviceUtil.getPhoneModel();
        // Joins version and model with "@", so version "13" and model "P7" give "13@P7"; a null
        // part appears as the text "null".
        systemInfo = systemVersion + "@" + phoneModel;
        displaySize = DeviceUtil.getDisplaySize(context);
    }

    public static String getSimSerialNumber() {
        return simSerialNumber;
    }

    public static String getImei() {
        return imei;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getUdid() {
        return udid;
    }

    public static String getMac() {
        return mac;
    }

    public static String getSystemVersion() {
        return systemVersion;
    }

    public static String getPhoneModel() {
        return phoneModel;
    }

    public static String getSystemInfo() {
        return systemInfo;
    }

    public static String getDisplaySize() {
        return displaySize;
    }
}
