package com.zenrotix.n3d.sdk;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.yyxxmix.YyrhSdkManager;

/**
 * Hands out the one SDK manager of this build. UnityMainActivity asks for it in a field
 * initializer, before it has a Context, so this needs none.
 */
public class SdkProxyManager {
    private static ISdkManager instance;

    public static synchronized ISdkManager GetInstance() {
        if (instance == null) {
            instance = new YyrhSdkManager();
        }
        return instance;
    }
}
