// Stand-in for io.flutter.plugin.common.MethodChannel.MethodCallHandler.
package Y3;

/** Serves the method calls arriving on a channel; the answer goes to the result. */
public interface p_2 {
    void onMethodCall(o_2 call, q_2 result);
}
