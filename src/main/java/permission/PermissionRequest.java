/*
 * Builds a permission ask fluently through from, permissions and listener, then request either
 * answers at once or parks itself in a static slot and asks the system. Only one ask can wait at a
 * time: a newer request overwrites the slot. The static result handler empties the slot before
 * delivering, so a second result for the same ask is ignored.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.ralvalix.easypermission.GrantResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the player for permissions. The answer reaches the activity's onRequestPermissionsResult,
 * which the SDK forwards through SDKEntry and the hub to onRequestPermissionsResult here.
 */
public class PermissionRequest {
    public static final int REQUEST_CODE = 0x7972;
    private static PermissionRequest pending;

    private final Activity activity;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest from(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest listener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Answers at once when every permission is held (or below Android 6), else asks.
     */
    public void request() {
        boolean all = true;
        for (String p : permissions) {
            // &= keeps the flag false after the first missing permission; an empty list leaves it
            // true, so the listener gets an empty map at once.
            all &= activity.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        if (all || android.os.Build.VERSION.SDK_INT < 23) {
            // A zero-filled array equals PERMISSION_GRANTED everywhere, so each permission is
            // reported granted.
            int[] results = new int[permissions.length];
            deliver(permissions, results);
            return;
        }
        pending = this;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = pending;
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        // Emptying the slot before delivering lets a listener start a new request without that
        // request being wiped afterwards.
        pending = null;
        request.deliver(permissions, grantResults);
    }

    private void deliver(String[] names, int[] results) {
        Map<String, GrantResult> map = new HashMap<>();
        // a permission the answer leaves out (dialog cancelled) counts as denied
        for (String p : permissions) {
            map.put(p, GrantResult.DENIED);
        }
        // Both bounds guard against arrays of unequal length; any name in the answer enters the
        // map, even one that was not asked.
        for (int i = 0; i < names.length && i < results.length; i++) {
            map.put(names[i], results[i] == PackageManager.PERMISSION_GRANTED ? GrantResult.GRANT : GrantResult.DENIED);
        }
        if (listener != null) {
            listener.onResult(map);
        }
    }
}
