/*
 * Application that first wires up App, then forwards its own lifecycle to an ApplicationLoader
 * holding the application classes named in AppConfig. attachBaseContext runs before onCreate, so
 * the loader exists by the time any other callback uses it.
 */
package com.galrelor.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galrelor.config.AppConfig;
import com.galrelor.core.ApplicationLoader;

public class ProxyApplication extends Application {

    private static ApplicationLoader sLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any activity starts, so App counts every activity.
        App.init(this);
        registerActivityLifecycleCallbacks(App.getInstance());
        sLoader.onCreate();
    }

    @Override
    public void onTerminate() {
        // Each forwarder calls super first, then the loader.
        super.onTerminate();
        sLoader.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        sLoader.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        sLoader.onTrimMemory(level);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The loader is static and filled only once, so a later attachBaseContext reuses it
        // without adding the class names again.
        if (sLoader == null) {
            sLoader = ApplicationLoader.getInstance();
            sLoader.addApplications(AppConfig.getRefApplicationsClassName(this));
        }
        sLoader.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sLoader.onConfigurationChanged(newConfig);
    }
}
