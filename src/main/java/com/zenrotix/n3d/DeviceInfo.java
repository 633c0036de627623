package com.zenrotix.n3d;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galrelor.utils.DeviceUtil;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts that Unity asks for. The OAID is not read here: the SDK's init hands it over
 * through SetOAID when the device supports it.
 */
public class DeviceInfo {
    private static String oaid = "";

    public static String GetMAC(Context context) {
        return DeviceUtil.getMac(context);
    }

    public static boolean CheckEmulator(Context context) {
        String all = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.MANUFACTURER + " " + Build.HARDWARE
                + " " + Build.PRODUCT).toLowerCase();
        return all.startsWith("generic") || all.contains("emulator") || all.contains("android sdk built for")
                || all.contains("goldfish") || all.contains("ranchu") || all.contains("vbox86")
                || all.contains("genymotion") || all.contains("sdk_gphone");
    }

    /** "" when the device has none or the permission is missing. */
    public static String GetMEID(Context context) {
        try {
            String meid = getTelephony(context).getMeid();
            return meid == null ? "" : meid;
        } catch (Exception e) {
            return "";
        }
    }

    public static void SetOAID(String id) {
        oaid = id == null ? "" : id;
    }

    public static String GetOAID(Context context) {
        return oaid;
    }

    /** One entry a SIM slot; a slot whose IMEI can't be read stays null. */
    public static String[] GetIMEI(Context context) {
        TelephonyManager tm = getTelephony(context);
        int count = tm == null ? 0 : tm.getPhoneCount();
        String[] ids = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) {
            try {
                ids[i] = tm.getImei(i);
            } catch (Exception e) {
                // no READ_PHONE_STATE, or no IMEI in this slot
            }
        }
        return ids;
    }

    public static String GetPackageName(Context context) {
        return context.getPackageName();
    }

    /** The "Hardware" line of /proc/cpuinfo, else the board's hardware name. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // unreadable: fall back below
        }
        return Build.HARDWARE;
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
