/*
 * Converts bytes to Base64 text on one line, and Base64 text back to a UTF-8 string.
 */
package com.galrelor.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // A null input gives null rather than an exception.
        if (text == null) {
            return null;
        }
        return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
