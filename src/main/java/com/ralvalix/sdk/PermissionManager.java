/*
 * Decides whether to ask for runtime permissions and reports a single Result to the callback. The
 * checks run in order: a global skip flag, then whether phone-state and external-storage access
 * are already granted, then a stored stop flag. Only if none of these ends the call is the request
 * sent.
 */
package com.ralvalix.sdk;

import app.config.AppConfig;

import android.app.Activity;
import android.content.pm.PackageManager;

import permission.PermissionListener;
import permission.PermissionRequest;

import com.ralvalix.easypermission.GrantResult;

import java.util.List;
import java.util.Map;

import app.util.LogUtil;
import app.util.StringUtil;
import util.PermissionChecker;

public class PermissionManager {
    public enum Result {
        GRANT,
        DENIED,
        SKIP,
        STOP;
    }

    public interface PermissionCallback {
        void onResult(Result result);
    }

    public void requestPermissions(final Activity activity, List<String> permissions, final PermissionCallback callback) {
        if (AppConfig.skipPermissionRequest) {
            LogUtil.info("跳过权限申请");
            callback.onResult(Result.SKIP);
            return;
        }

        // Only these two permissions are checked here, whatever the permissions list holds.
        if (PermissionChecker.checkPermission(activity, PermissionChecker.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkPermission(activity, PermissionChecker.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED){
            LogUtil.info("已有权限");
            callback.onResult(Result.GRANT);
            return;
        }

        //停止再次请求名称yyrhStopRequestPermission,如果为1 那么就是禁止申请权限
        if (StringUtil.getString("yyrh", "yyrhStopRequestPermission", activity).equals("1")) {
            LogUtil.info("玩家首次拒绝权限，第二次不再申请");
            callback.onResult(Result.STOP);
            return;
        }

        // The stop flag is stored before the request, so on a later call where the two permissions
        // are still not both granted, the result is STOP without asking again.
        if(AppConfig.saveStopRequest) {
            StringUtil.putString("yyrh", "yyrhStopRequestPermission", "1", activity);
        }

        //请求权限
        String[] pArray = permissions.toArray(new String[permissions.size()]);
        PermissionRequest.from(activity)
                .permissions(pArray)
                .listener(new PermissionListener() {
                    @Override
                    public void onResult(Map<String, GrantResult> grantMap) {
                        //授予了权限
                        if (grantMap.get("android.permission.READ_PHONE_STATE").getValue() == 0) {
                            LogUtil.info("授予权限");
                            callback.onResult(Result.GRANT);
                        }
                        //拒绝了权限
                        else {
                            LogUtil.info("拒绝权限");
                            callback.onResult(Result.DENIED);
                        }
                    }
                })
                .request();
    }
}
