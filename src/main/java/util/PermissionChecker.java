/*
 * Maps the SDK's two permission codes to Android permission names and checks them for this
 * process; any other code reports PERMISSION_DENIED without asking the system.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Checks one of the SDK's permissions by its code: 2 phone state, 8 external storage.
 */
public class PermissionChecker {
    public static final int READ_PHONE_STATE = 2;
    public static final int WRITE_EXTERNAL_STORAGE = 8;

    public static int checkPermission(Activity activity, int code) {
        String permission;
        if (code == READ_PHONE_STATE) {
            permission = Manifest.permission.READ_PHONE_STATE;
        } else if (code == WRITE_EXTERNAL_STORAGE) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            return PackageManager.PERMISSION_DENIED;
        }
        // Returns the raw PackageManager value, so callers compare it with PERMISSION_GRANTED
        // rather than reading a boolean.
        return activity.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
