// Stand-in for io.flutter.plugin.common.MethodChannel.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

/** A named method channel on the engine's messenger. */
public final class MethodChannel {
    private final DartExecutor messenger;
    private final String name;

    public MethodChannel(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Serves the calls the Dart side sends on this channel with the handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /** Sends a call to the Dart side; its answer goes to the callback, if any. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.invokeOnDart(name, new MethodCall(method, arguments), callback);
    }

    /** Serves the method calls arriving on a channel; the answer goes to the result. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to one method call: a success, not implemented, or an error. */
    public interface Result {
        /** Success, with the result value (may be null). */
        void success(Object result);

        /** An error, with a code, a message and details (message and details may be null). */
        void error(String code, String message, Object details);

        /** The method is not implemented on the receiving side. */
        void notImplemented();
    }
}
