package com.galrelor.platform;

/**
 * Keeps the third-party platform the user logged in with; null when none was used.
 */
public class PlatformManager {
    private static final PlatformManager INSTANCE = new PlatformManager();
    private Platform mLoginPlatform;

    public static PlatformManager getInstance() {
        return INSTANCE;
    }

    public Platform getLoginPlatform() {
        return mLoginPlatform;
    }
}
