/*
 * Reads device identifiers, hardware details and the state of the active network from Android
 * system services. The device identifier is the only value cached: it is stored in a private
 * SharedPreferences file and reused on later calls. Every other value is read fresh on each call,
 * falling back to an empty string or a fixed value when the platform refuses. The three network
 * checks branch at API 29: older releases use NetworkInfo, newer ones use the NetworkCapabilities
 * of the active Network.
 */
package com.galrelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galrelor.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class DeviceUtil {

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager getWifiManager(Context context) {
        // The WifiManager is obtained from the application context rather than from the caller's
        // context.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Name of the private preferences file that holds the cached identifier under the key "imei".
     */
    private static final String FILE_NAME = "device";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The identifier is created once and then read back from preferences. The raw hardware ID is
     * never stored; it is hashed into a name-based UUID, so the same device ID always yields the
     * same string. If no ID is available, for example because a missing permission throws and the
     * exception is swallowed, a random UUID is stored instead. That random value keeps being
     * returned even after the permission is granted.
     */
    public static String getImei(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String imei = preferences.getString("imei", null);
        if (TextUtils.isEmpty(imei)) {
            try {
                // Phones on API 26 and later use getImei; older releases fall back to getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = DeviceUtil.getTelephonyManager(context).getImei();
                } else {
                    imei = DeviceUtil.getTelephonyManager(context).getDeviceId();
                }
            } catch (Exception exception) {
            }
            if (TextUtils.isEmpty(imei)) {
                imei = UUID.randomUUID().toString();
            } else {
                imei = UUID.nameUUIDFromBytes(imei.getBytes(StandardCharsets.UTF_8)).toString();
            }
            // apply() writes to disk in the background, but the in-memory preferences update at
            // once, so the next call already sees the value.
            preferences.edit().putString("imei", imei).apply();
        }
        return imei;
    }

    public static String getImsi(Context context) {
        try {
            // Only a thrown exception becomes an empty string. A null returned by the platform is
            // passed through unchanged.
            return getTelephonyManager(context).getSubscriberId();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSimSerialNumber(Context context) {
        try {
            return getTelephonyManager(context).getSimSerialNumber();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        String phoneModel = "";
        try {
            // The model name is URL-encoded, so "Pixel 6" becomes "Pixel+6". The result stays
            // empty if encoding fails.
            phoneModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return phoneModel;
    }

    public static String getDisplaySize(Context context) {
        // Gives a string such as "1080*2340", built from DisplayUtil's width and height.
        return DisplayUtil.getDisplayWidth(context) + "*" + DisplayUtil.getDisplayHeight(context);
    }

    public static String getMac(Context context) {
        // Before API 23 the address comes from WifiInfo. From API 23 on, it is read from the
        // interface named wlan0 instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                WifiInfo wifiInfo = getWifiManager(context).getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            } catch (Exception exception) {
                Logger.e(exception);
            }
        } else {
            try {
                Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
                while (iterator.hasNext()) {
                    NetworkInterface networkInterface = iterator.next();
                    // The name match ignores case, and every other interface is skipped.
                    if ((networkInterface != null) && !TextUtils.isEmpty(networkInterface.getName())
                            && ("wlan0".equalsIgnoreCase(networkInterface.getName()))) {
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if ((hardwareAddress != null) && (hardwareAddress.length > 0)) {
                            StringBuilder builder = new StringBuilder();
                            for (byte b : hardwareAddress) {
                                // Each byte is written as two lowercase hex digits followed by a
                                // colon. A negative byte is formatted as unsigned, so {0x0A, 0xAB}
                                // becomes "0a:ab:".
                                builder.append(String.format("%02x:", b));
                            }
                            if (builder.length() > 0) {
                                // Removes the trailing colon, turning "0a:ab:" into "0a:ab".
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            return builder.toString();
                        }
                    }
                }
            } catch (Exception exception) {
                Logger.e(exception);
            }
        }
        // This fixed string is returned when no usable address was found or an exception was
        // logged.
        return "02:00:00:00:00:00";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        // NET_CAPABILITY_INTERNET means the network declares internet access. It is not a check
        // that the network has been validated.
        return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isMobile(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Only the type of the currently active network counts, so this returns false whenever
            // Wi-Fi is the active network, even if mobile data is also up.
            return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
