package app.bridge;

import kotlin.jvm.functions.Function1;

/**
 * Receives the overlay's "startRecording" and "stopRecording" events. DispatchFunction kind 0
 * implements it, so dispatch hands the event to its invoke().
 */
public interface RecordingListener extends Function1 {

    default void dispatch(String event) {
        invoke(event);
    }
}
