/*
 * Receives a map from each asked permission name to its grant result.
 */
package permission;

import com.ralvalix.easypermission.GrantResult;

import java.util.Map;

public interface PermissionListener {
    void onResult(Map<String, GrantResult> grantMap);
}
