package com.galrelor.config;

import com.galrelor.utils.BuildConfigReader;

/**
 * Settings from the static fields of a channel BuildConfig class, when the build has one.
 */
public class BuildConfigParameterHandler extends ParameterHandler {
    private final String mClassName;

    public BuildConfigParameterHandler(String className) {
        mClassName = className;
    }

    @Override
    protected String handle(String key) {
        Object value = BuildConfigReader.read(mClassName, key);
        return value != null ? String.valueOf(value) : null;
    }
}
