/*
 * Looks up channel settings by key in a properties file from the app's assets, loaded on the first
 * lookup and kept for every later one.
 */
package com.galrelor.config;

import com.galrelor.common.App;
import com.galrelor.log.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from the asset ejyx.properties, read once.
 */
public class AssetParameterHandler extends ParameterHandler {
    private Properties mProperties;

    @Override
    protected String handle(String key) {
        // Null only before the first lookup; after it the cached table answers, even if loading
        // failed and left it empty.
        if (mProperties == null) {
            Properties properties = new Properties();
            try (InputStream in = App.getContext().getAssets().open(AppConfig.Constance.ASSET_CHANNEL_FILE_NAME)) {
                properties.load(in);
            } catch (Exception e) {
                Logger.d("No %s: %s", AppConfig.Constance.ASSET_CHANNEL_FILE_NAME, e);
            }
            mProperties = properties;
        }
        return mProperties.getProperty(key);
    }
}
