/*
 * Looks up a value in a plain-text key=value file packaged in the app's assets.
 * getParamCnfValuebyKey wraps readAssertFileWithKey and turns any IOException, such as a missing
 * file, into an empty string.
 */
package com.valbetro.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RealAssertUtils {

    public static String getParamCnfValuebyKey(Context context, String filePath, String key) {
        try {
            return readAssertFileWithKey(context, filePath, key);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readAssertFileWithKey(Context context, String filePath, String key) throws IOException {
        // Returned as empty when no line contains the key.
        String value = "";
        InputStream inputStream = context.getAssets().open(filePath);
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(isr);
        String text;
        while ((text = reader.readLine()) != null) {
            // Any line that merely contains the key matches, and the first such line wins; e.g.
            // the line "appid=10086" with key "appid" yields "10086". Text after the first '=' is
            // kept untrimmed, and a matching line without '=' yields the whole line because
            // indexOf returns -1.
            if (text.contains(key)) {
                int index = text.indexOf("=");
                value = text.substring(index + 1, text.length());
                break;
            }
        }
        reader.close();
        return value;
    }
}
