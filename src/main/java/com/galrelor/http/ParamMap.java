/*
 * HashMap of request parameters whose put stores a null value as an empty string.
 */
package com.galrelor.http;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {
    public String put(String key, String value) {
        if (null == value) {
            value = "";
        }
        return super.put(key, value);
    }
}
