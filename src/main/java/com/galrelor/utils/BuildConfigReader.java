package com.galrelor.utils;

/**
 * Reads a static field of a BuildConfig class that a channel build may or may not contain.
 */
public class BuildConfigReader {

    public static Object read(String className, String fieldName) {
        try {
            return ClazzUtil.getStaticFieldObject(className, fieldName);
        } catch (Exception e) {
            return null;
        }
    }
}
