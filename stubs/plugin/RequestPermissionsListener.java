// Stand-in for io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener.
package plugin;

/** Receives permission results; answers whether it handled the request code. */
public interface RequestPermissionsListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
