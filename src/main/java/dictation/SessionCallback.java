package dictation;

import app.bridge.VoiceResultTask;
import app.bridge.VoiceStopTask;

import com.calvotix.say2go.VoiceKeyboardService;

/**
 * Turns one dictation session's events into tasks on the keyboard's main thread. An event of a
 * session the keyboard has since replaced is dropped when its task runs.
 */
public final class SessionCallback {
    public final int sessionId;

    public final VoiceKeyboardService service;

    public SessionCallback(int sessionId, VoiceKeyboardService service) {
        this.sessionId = sessionId;
        this.service = service;
    }

    public final void onListening() {
        post(new VoiceStopTask(this.service, 1));
    }

    public final void onPartial(String text) {
        post(new VoiceResultTask(this.service, text, 1));
    }

    public final void onFinal(String text) {
        post(new VoiceResultTask(this.service, text, 2));
    }

    /** The code is "auth", "mic" or any other value for a connection error. */
    public final void onError(String code) {
        post(new VoiceResultTask(this.service, code, 0));
    }

    public final void onEnded() {
        post(this.service::postStatusUpdate);
    }

    private void post(Runnable task) {
        this.service.mainHandler.post(() -> {
            if (this.sessionId == this.service.sessionId) {
                task.run();
            }
        });
    }
}
