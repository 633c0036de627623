/*
 * Reads <meta-data> values from the app manifest for the application and for a given activity,
 * service or receiver, each time asking PackageManager with GET_META_DATA. Every failure, whether
 * a missing component, a missing metaData bundle or a missing key, is logged at debug level and
 * yields null.
 */
package com.galrelor.utils;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.galrelor.log.Logger;

/**
 * 获取应用<meta-data>元数据
 */

public class MetaUtil {

    /**
     * 获取application中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static String getApplicationValue(Context context, String key) {
        String resultData = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf turns non-string values into text, so an integer 123 becomes "123". A
            // missing key produces "null", which is mapped back to null below; a value that is
            // literally the text "null" is also turned into null.
            resultData = String.valueOf(applicationInfo.metaData.get(key));
            if (resultData.equals("null")) {
                resultData = null;
            }

        } catch (Exception e) {
            Logger.d("Failed to getValue the application meta-value of the %s", key);
        }
        return resultData;
    }

    /**
     * 获取activity中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static String getActivityValue(Activity activity, String key) {
        String resultData = null;
        try {
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a non-string value, so an integer meta-data entry
            // gives null here, unlike getApplicationValue.
            resultData = activityInfo.metaData.getString(key);
        } catch (Exception e) {
            Logger.d("Failed to getValue the activity meta-value of the %s", key);
        }
        return resultData;
    }

    /**
     * 获取service中的meta-data
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static String getServiceValue(Service service, String key) {
        String resultData = null;
        try {
            PackageManager packageManager = service.getPackageManager();
            ServiceInfo serviceInfo =
                    packageManager.getServiceInfo(new ComponentName(service, service.getClass()), PackageManager.GET_META_DATA);
            resultData = serviceInfo.metaData.getString(key);
        } catch (Exception e) {
            Logger.d("Failed to getValue the service meta-value of the %s", key);
        }
        return resultData;
    }

    /**
     * 获取receiver中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static String getReceiverValue(Context context, Class<? extends BroadcastReceiver> clazz, String key) {
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getReceiverInfo returns the receiver's entry as an ActivityInfo.
            ActivityInfo activityInfo = packageManager.getReceiverInfo(new ComponentName(context, clazz),
                    PackageManager.GET_META_DATA);
            resultData = activityInfo.metaData.getString(key);
        } catch (Exception e) {
            Logger.d("Failed to getValue the receiver meta-value of the %s", key);
        }
        return resultData;
    }
}
