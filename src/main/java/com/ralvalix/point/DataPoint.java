/*
 * The hooks every analytics service implements. record() sends one event and reports its result
 * through ICallback; the other methods pass on lifecycle, agreement consent, permission and
 * device-info updates.
 */
package com.ralvalix.point;

import android.app.Application;
import android.content.Context;

/**
 * A data-point (analytics) service, loaded by DataPointManager by name.
 */
public interface DataPoint {
    void record(Context context, EventData eventData, ICallback callback);

    void attachBaseContext(Application application, Context context);

    void onDestroy();

    void onGrantedAgreement(boolean agree);

    void onPause();

    void onResume();

    void onRequestPermissions(String permission);

    void setDeviceInfo(String key, String value);
}
