// Stand-in for io.flutter.plugin.common.PluginRegistry (its permission-result listener only).
package io.flutter.plugin.common;

public interface PluginRegistry {
    /** Receives permission results; answers whether it handled the request code. */
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
