/*
 * Produces a device identifier string, preferring the telephony IMEI or device ID, then the
 * ANDROID_ID setting, and last a generated value stored in shared preferences so later calls
 * return the same one. getImei chooses the source and records which one in AppConfig.imeiSource.
 * getSimulatedImei reuses the stored value or creates one. A new value comes from
 * generateDeviceId, which cuts the MD5 hex of buildSeed's mix of build-property lengths and the
 * current time.
 */
package device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

import app.config.AppConfig;
import app.util.StringUtil;

public class DeviceInfoUtil {

    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 对于不存在SIM 卡，或者sim 不支持imei 的情况下，取对应的ANDROID_ID 的值
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without READ_PHONE_STATE the telephony calls are skipped entirely; an empty
                // ANDROID_ID then falls back to the stored or generated value.
                String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (isEmpty(androidId)) {
                    return getSimulatedImei(context);
                }
                AppConfig.imeiSource = "3";
                return androidId;
            } else if (tm.getDeviceId() != null) {
                // On API 26 and later getImei is read instead of getDeviceId, although the null
                // check above used getDeviceId on every version.
                imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                AppConfig.imeiSource = "1";
            } else {
                imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                AppConfig.imeiSource = "3";
            }
        } catch (Exception e) {
            // An exception is only printed; if imei is still empty at this point, the generated
            // value is used below.
            System.out.println(e.toString());
        }
        if (isEmpty(imei)) {
            imei = getSimulatedImei(context);
        } else {
            // A real identifier is passed with the same file name and key that getSimulatedImei
            // reads, so it becomes the value returned by later fallbacks.
            StringUtil.save("yyrh", "simulateImei", imei, context);
        }
        return imei;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    static String getSimulatedImei(Context context) {
        SharedPreferences sp = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        String deviceId = sp.getString("simulateImei", "");
        // A stored value wins, which keeps the id stable across calls; imeiSource is set to "0"
        // only when a new id is made.
        if (!isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = "YYR" + generateDeviceId();
        AppConfig.imeiSource = "0";
        StringUtil.save("yyrh", "simulateImei", deviceId, context);
        return deviceId;

    }

    public static String generateDeviceId() {
        // buildSeed returns 32 hex characters, so indexes 8 to 23 give 16 of them; with the "YYR"
        // prefix in getSimulatedImei the id is 19 characters long.
        return buildSeed().substring(8, 24);
    }

    public static String md5(String src) {
        String result = null;
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        MessageDigest md5;
        int i = 0;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes());
            byte[] md5Digest = md5.digest();
            char[] charDigest = new char[32];
            for (byte b : md5Digest) {
                // Each byte becomes two hex digits, high nibble first: byte 0xA3 (-93) is promoted
                // to 0xFFFFFFA3, >>> 4 and & 0xf give 0xA ('a'), then & 0xf gives 3 ('3'); the
                // mask drops the sign bits left by promotion.
                charDigest[i++] = hexChars[b >>> 4 & 0xf];
                charDigest[i++] = hexChars[b & 0xf];
            }
            result = new String(charDigest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String buildSeed() {
        StringBuilder builder = new StringBuilder();
        // Thirteen build fields each add the last digit of their length, e.g. a 7-character MODEL
        // adds "7"; the millisecond time appended after them makes seeds taken at different
        // moments differ.
        builder.append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10)
                .append(Build.CPU_ABI.length() % 10)
                .append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10)
                .append(Build.TAGS.length() % 10)
                .append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10);
        builder.append(System.currentTimeMillis());
        return md5(builder.toString());
    }
}
