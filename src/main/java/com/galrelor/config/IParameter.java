package com.galrelor.config;

/**
 * A source of channel settings by key.
 */
public interface IParameter {
    String getValue(String key);
}
