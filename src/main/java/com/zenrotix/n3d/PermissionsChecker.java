/*
 * Reports whether the app still lacks any of a set of runtime permissions, choosing the check by
 * the running OS level and the app's target SDK. The target SDK is read from the package manager
 * on first need and cached for later calls.
 */
package com.zenrotix.n3d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionsChecker {
    /** 上下文环境 **/
    private final Context mContext;
    /**
     * Zero means the value has not been read yet. A failed lookup leaves it at zero, so the next
     * call tries again.
     */
    private int targetSdkVersion;

    public PermissionsChecker(Context context){
        // Keeps the application context, so the checker does not hold on to an activity passed in.
        mContext = context.getApplicationContext();
    }

    //判断权限是否缺失
    public boolean lacksPermissions(String... permissions){
        // Stops at the first missing permission. An empty argument list returns false.
        for(String permission: permissions){
            if(lacksPermission(permission)){
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission){
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps targeting M or above use the plain runtime-permission result. For older
            // targets, PermissionChecker also takes app-op state into account.
            if(getTargetSdkVersion() >= Build.VERSION_CODES.M){
                return ContextCompat.checkSelfPermission(mContext, permission) ==
                        PackageManager.PERMISSION_DENIED;
            }else{
                //运行时申请引用support包 PermissionChecker 检查权限
                return PermissionChecker.checkSelfPermission(mContext, permission) ==
                        PermissionChecker.PERMISSION_DENIED;
            }
        }
        // Below M, permissions are granted at install time, so nothing is reported missing.
        return false;
    }

    private int getTargetSdkVersion(){
        if(targetSdkVersion > 0){
            return targetSdkVersion;
        }
        try {
            targetSdkVersion = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns 0 on failure, which is below M and so sends lacksPermission to the
        // PermissionChecker branch.
        return targetSdkVersion;
    }

}
