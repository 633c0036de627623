/*
 * Holds one process-wide DataPoint and forwards lifecycle, consent, permission, device-info and
 * event calls to it. The DataPoint is created by reflection only when the
 * datapoint_config.properties asset exists. getInstance builds the manager once, and its
 * constructor does the lookup, so what the first context finds fixes the delegate for the life of
 * the process. If the asset or the class is missing, the delegate stays null and every forwarding
 * method does nothing.
 */
package com.ralvalix.point;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

import app.util.StringUtil;

/**
 *
 * 主要功能是方便管理datapoint
 *
 */
public class DataPointManager {
    /**
     * Null when the config asset is absent or the reflective load fails; each method below checks
     * it before use.
     */
    private DataPoint dataPoint;
    private static volatile DataPointManager instance;

    private DataPointManager(Context context){
        dataPoint = getDataPoint(context);
    }

    /**
     * Public and static, so it can be called without the singleton; each call repeats the asset
     * check and builds a new instance.
     */
    public static DataPoint getDataPoint(Context context){
        boolean pointConfig = StringUtil.assetExists(context, "datapoint_config.properties", "");
        if (!pointConfig){
            Log.i("DataPointManager", "datapoint_config not exist.");
            return null;
        }

        DataPoint dataPoint = null;
        // Loads the implementation by a fixed class name. Each of the four caught failures is
        // printed and leaves the result null.
        try {
            Class<?> cls = Class.forName("com.YYXXPointData");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            dataPoint = (DataPoint) cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return dataPoint;
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once; the context
     * passed on later calls is ignored.
     */
    public static DataPointManager getInstance(Context context){
        if (null == instance){
            synchronized (DataPointManager.class){
                if (null == instance){
                    instance = new DataPointManager(context);
                }
            }
        }
        return instance;
    }

    public void record(Context context, EventData eventData, ICallback iCallback){
        if (null != dataPoint){
            dataPoint.record(context, eventData, iCallback);
            Log.i("DataPointManager", "datapoint :" + eventData.pn);
        }
    }
    public void attachBaseContext(Application application, Context context){
        if (null != dataPoint){
            dataPoint.attachBaseContext(application, context);
            Log.i("DataPointManager", "datapoint attachBaseContext");
        }
    }

    public void onDestory(){
        if (null != dataPoint){
            dataPoint.onDestroy();
            Log.i("DataPointManager", "datapoint onDestroy");
        }
    }

    public void onGrantedAgreement(boolean aggree){
        if (null != dataPoint){
            dataPoint.onGrantedAgreement(aggree);
            Log.i("DataPointManager", "datapoint onGrantedAgreement");
        }
    }

    public void onPause(){
        if (null != dataPoint){
            dataPoint.onPause();
            Log.i("DataPointManager", "datapoint onPause");
        }
    }

    public void onRequestPermissions(String[] permissions){
        if (null != dataPoint){
            // Forwards each permission name as its own call with its own log line; an empty array
            // forwards nothing.
            for (int i = 0; i < permissions.length; i++){
                dataPoint.onRequestPermissions(permissions[i]);
                Log.i("DataPointManager", "datapoint onRequestPermissions");
            }
        }
    }

    public void onResume(){
        if (null != dataPoint){
            dataPoint.onResume();
            Log.i("DataPointManager", "datapoint onResume");
        }
    }

    public void setDeviceInfo(String key, String value){
        if (null != dataPoint){
            dataPoint.setDeviceInfo(key, value);
            Log.i("DataPointManager", "datapoint onGrantedAgreement");
        }
    }

}
