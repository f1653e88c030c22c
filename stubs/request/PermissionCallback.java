// Stand-in for a permission plugin's pending request: the callback waiting for the result.
package request;

/** A pending permission request; its callback gets whether the permission was granted. */
public final class PermissionCallback {
    public final Callback callback;

    public PermissionCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(boolean granted);
    }
}
