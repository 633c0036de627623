package com.galrelor.platform;

/**
 * A third-party sign-in platform, e.g. "google".
 */
public interface Platform {
    String getPlatformName();
}
