/*
 * Loads extra Application classes named in metadata and forwards the host application's lifecycle
 * calls to each of them by reflection. addApplication creates an instance through ClazzUtil,
 * registers it with AppUtils and keeps it in a list. The lifecycle methods then call the
 * same-named method on every loaded instance in load order. A per-name flag map decides whether a
 * given call actually runs.
 */
package com.galrelor.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.galrelor.log.Logger;
import com.galrelor.utils.AppUtils;
import com.galrelor.utils.ClazzUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationLoader {
    private List<Application> mApplications = new ArrayList<>();
    /**
     * Keyed by method name only, so onTrimMemory calls with different levels share one flag.
     */
    private Map<String, Boolean> mExecutedMethodMap = new HashMap<>();

    public static ApplicationLoader getInstance() {
        return Holder.INSTANCE;
    }

    public void addApplication(String classname) {
        if (TextUtils.isEmpty(classname)) {
            Logger.d("Loaded application failed: class name is empty/null");
            return;
        }

        // A class already loaded under the exact same name is skipped, so each class has at most
        // one instance.
        if (contains(classname)) return;

        try {
            Application application = (Application) ClazzUtil.newInstance(classname);
            // A null instance from ClazzUtil is skipped without a log entry.
            if (application != null) {
                AppUtils.setAppCallbacks(application);
                mApplications.add(application);
                Logger.d("Loaded %s success", classname);
            }
        } catch (Exception e) {
            Logger.e(e, "Loaded %s fail", classname);
        }
    }

    public void addApplications(String[] classnames) {
        // A null array throws here; null or empty entries are only logged and skipped.
        for (String clazzName : classnames) {
            addApplication(clazzName);
        }
    }

    private boolean contains(String classname) {
        for (Application app : mApplications) {
            if (app.getClass().getName().equals(classname)) {
                return true;
            }
        }

        return false;
    }

    private void invoke(String methodName) {
        invoke(methodName, null);
    }

    // Each lifecycle method runs at most once per pair of calls; a repeated call only resets the flag
    private void invoke(String methodName, Class<?>[] parameterTypes, Object... parameterValues) {
        // Trace for onCreate called three times: the first call runs it and sets true, the second
        // sets false and returns, and the third runs it again.
        Boolean invoked = mExecutedMethodMap.get(methodName);
        if (invoked != null && invoked) {
            mExecutedMethodMap.put(methodName, false);
            return;
        }

        mExecutedMethodMap.put(methodName, true);

        // The try wraps the whole loop, so an exception from one application also skips every
        // application after it for that call.
        try {
            for (Application application : mApplications) {
                Logger.d("Invoke: %s.%s()", application.getClass().getName(), methodName);
                ClazzUtil.invoke(application, methodName, parameterTypes, parameterValues);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void attachBaseContext(Context context) {
        invoke("attachBaseContext", new Class<?>[]{ Context.class }, context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        invoke("onConfigurationChanged", new Class<?>[]{ Configuration.class }, newConfig);
    }

    public void onCreate() {
        invoke("onCreate");
    }

    public void onLowMemory() {
        invoke("onLowMemory");
    }

    public void onTerminate() {
        invoke("onTerminate");
    }

    public void onTrimMemory(int level) {
        invoke("onTrimMemory", new Class<?>[]{ int.class }, level);
    }

    /**
     * Returns the live internal list, so changes made by callers affect later lifecycle dispatch.
     */
    public List<Application> getApplications() {
        return mApplications;
    }

    private static class Holder {
        private static ApplicationLoader INSTANCE = new ApplicationLoader();
    }
}
