/*
 * Flutter permission-result listener that completes one pending request. For request code 1001 it
 * reports to pendingCallback whether the first permission was granted, clears the callback so a
 * repeated result is not delivered twice, and claims the event.
 */
package permissions;

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import android.app.Activity;

import request.PermissionCallback;

public final class PermissionResultHandler implements RequestPermissionsResultListener {

    public Activity activity;
    public PermissionCallback pendingCallback;

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1001 is the request code this handler is waiting for.
        if (requestCode == 1001 && pendingCallback != null) {
            // 0 is PackageManager.PERMISSION_GRANTED; an empty result array counts as denied.
            boolean granted = grantResults.length != 0 && grantResults[0] == 0;
            pendingCallback.callback.onResult(granted);
            pendingCallback = null;
            return true;
        }
        return false;
    }
}
