// Stand-in for io.flutter.embedding.engine.dart.DartExecutor, the engine's messenger (calls pass as objects, no codec).
package ui;

import java.util.HashMap;
import java.util.Map;

import X3.k_2;
import Y3.o_2;
import Y3.p_2;
import Y3.q_2;

/**
 * Carries method calls by channel name between the platform side and the Dart side. Each side
 * serves a channel with a handler; a call on a channel the other side does not serve is answered
 * as not implemented. Every reply is wrapped in an X3.k_2.
 */
public final class DartExecutor {
    private final Map<String, p_2> platformHandlers = new HashMap<>();
    private final Map<String, p_2> dartHandlers = new HashMap<>();

    /** Platform side: serves the calls the Dart side sends on the channel. */
    public void setMethodCallHandler(String channel, p_2 handler) {
        platformHandlers.put(channel, handler);
    }

    /** Platform side: sends a call to the Dart side; the answer goes to the callback, if any. */
    public void invokeOnDart(String channel, o_2 call, q_2 callback) {
        deliver(dartHandlers.get(channel), call, callback);
    }

    /** Dart side: serves the calls the platform side sends on the channel. */
    public void setDartHandler(String channel, p_2 handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart side: sends a call to the platform side; the answer goes to the callback, if any. */
    public void invokeOnPlatform(String channel, o_2 call, q_2 callback) {
        deliver(platformHandlers.get(channel), call, callback);
    }

    private static void deliver(p_2 handler, o_2 call, q_2 callback) {
        k_2 reply = new k_2(callback);
        if (handler == null) {
            reply.b();
        } else {
            handler.onMethodCall(call, reply);
        }
    }
}
