// Stand-in for io.flutter.plugin.common.MethodChannel.
package Y3;

import ui.DartExecutor;

/** A named method channel on the engine's messenger. */
public final class r_2 {
    private final DartExecutor messenger;
    private final String name;

    public r_2(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Serves the calls the Dart side sends on this channel with the handler. */
    public void setMethodCallHandler(p_2 handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /** invokeMethod: sends a call to the Dart side; its answer goes to the callback, if any. */
    public void a(String method, Object arguments, q_2 callback) {
        messenger.invokeOnDart(name, new o_2(method, arguments), callback);
    }
}
