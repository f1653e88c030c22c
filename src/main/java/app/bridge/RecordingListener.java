package app.bridge;

/**
 * Receives the overlay's "startRecording" and "stopRecording" events. DispatchFunction kind 0
 * implements it, so dispatch hands the event to its a().
 */
public interface RecordingListener extends r4.l_2 {

    default void dispatch(String event) {
        a(event);
    }
}
