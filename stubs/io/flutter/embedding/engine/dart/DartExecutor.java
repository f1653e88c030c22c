// Stand-in for io.flutter.embedding.engine.dart.DartExecutor, the engine's messenger (calls pass as objects, no codec).
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Carries method calls by channel name between the platform side and the Dart side. Each side
 * serves a channel with a handler; a call on a channel the other side does not serve is answered
 * as not implemented. Every reply is wrapped in a Reply.
 */
public final class DartExecutor {
    private final Map<String, MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodCallHandler> dartHandlers = new HashMap<>();

    /** Platform side: serves the calls the Dart side sends on the channel. */
    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        platformHandlers.put(channel, handler);
    }

    /** Platform side: sends a call to the Dart side; the answer goes to the callback, if any. */
    public void invokeOnDart(String channel, MethodCall call, Result callback) {
        deliver(dartHandlers.get(channel), call, callback);
    }

    /** Dart side: serves the calls the platform side sends on the channel. */
    public void setDartHandler(String channel, MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart side: sends a call to the platform side; the answer goes to the callback, if any. */
    public void invokeOnPlatform(String channel, MethodCall call, Result callback) {
        deliver(platformHandlers.get(channel), call, callback);
    }

    private static void deliver(MethodCallHandler handler, MethodCall call, Result callback) {
        Reply reply = new Reply(callback);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    /** The Result handed to a handler with each incoming call: passes the reply to the caller's callback, if there is one. */
    private static final class Reply implements Result {
        private final Result reply;

        Reply(Result reply) {
            this.reply = reply;
        }

        @Override
        public void success(Object result) {
            if (reply != null) {
                reply.success(result);
            }
        }

        @Override
        public void error(String code, String message, Object details) {
            if (reply != null) {
                reply.error(code, message, details);
            }
        }

        @Override
        public void notImplemented() {
            if (reply != null) {
                reply.notImplemented();
            }
        }
    }
}
