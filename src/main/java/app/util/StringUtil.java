/*
 * Text checks, random text and access to settings stored in three places: SharedPreferences, the
 * manifest's application meta-data, and key=value files among the assets. Each reader gives ""
 * when a value or file is missing, so callers can compare the result without a null check.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.security.SecureRandom;

/**
 * Text helpers and the SDK's settings: SharedPreferences, the manifest's meta-data and the
 * key=value files in assets.
 */
public class StringUtil {
    /**
     * Random strings draw from these 36 characters: lowercase a to z and the digits 0 to 9.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One generator is shared by all calls.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Trimming makes whitespace-only text blank but not empty. For example, "  " is blank,
        // while isEmpty("  ") is false.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isAllDigits(String s) {
        // The empty check runs first, so null and "" give false. matches needs the whole string,
        // so "12a" gives false and "0042" gives true.
        return !isEmpty(s) && s.matches("[0-9]+");
    }

    /**
     * Each character is picked uniformly from CHARS. A length of 0 or less gives "".
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String decode(String s) {
        try {
            // This turns '+' into a space and each %XX into its byte, read as UTF-8. On malformed
            // input the original text comes back unchanged.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static boolean isLandscape(Activity activity) {
        // Only ORIENTATION_LANDSCAPE counts. Portrait or an undefined orientation gives false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getAppName(Activity activity) {
        return String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
    }

    // SharedPreferences: save / saveConfig / putString write, getString reads ("" when absent).
    public static void save(String sp, String key, String value, Context context) {
        // apply writes to disk in the background. A getString right after still sees the new value
        // in memory.
        context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveConfig(String sp, String key, String value, Context context) {
        save(sp, key, value, context);
    }

    public static void putString(String sp, String key, String value, Context context) {
        save(sp, key, value, context);
    }

    public static String getString(String sp, String key, Context context) {
        // An absent key yields "", not null.
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The application's meta-data value under key as text, "" when absent.
     */
    public static String getConfigValue(Context context, String key) {
        try {
            // Without GET_META_DATA, metaData would come back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            // toString also covers non-text meta-data; for example, a manifest value 123 stored as
            // a number returns "123".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String readValue(Context context, String key) {
        return getConfigValue(context, key);
    }

    /**
     * What follows the first '=' on the first line of the asset file that contains key; "" when
     * the file or the key is missing.
     */
    public static String readConfig(Context context, String file, String key) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The key is matched as a substring anywhere in the line, so the first line
                // containing it wins. For example, key sp_code also matches a line sp_code_x=1
                // when that line comes first.
                if (line.contains(key)) {
                    // With no '=', indexOf gives -1 and the whole line, trimmed, is returned. The
                    // line "sp_code = 12" gives "12".
                    return line.substring(line.indexOf("=") + 1).trim();
                }
            }
        } catch (IOException e) {
            // A missing asset is only logged in debug mode, and the method falls through to "".
            LogUtil.log(file + ": " + e.getMessage());
        }
        return "";
    }

    public static boolean assetExists(Context context, String file, String dir) {
        // An empty dir means the assets root. Dir "img" with file "a.png" opens "img/a.png".
        String path = isEmpty(dir) ? file : dir + "/" + file;
        // Opening the asset is the test itself. The stream is closed at once.
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
