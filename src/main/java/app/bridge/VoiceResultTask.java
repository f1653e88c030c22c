/*
 * Applies text results and errors to the keyboard service's input connection and status line,
 * chosen by kind: 0 reports an error code, 1 shows partial text as composing text, and any other
 * kind commits final text. Each branch keeps the service's composing flag in step with what it
 * leaves in the editor, so later steps know whether composing text is still open. Status text goes
 * through viewFactory. When a branch reaches it while it is null, the Kotlin
 * uninitialized-property exception is thrown.
 */
package app.bridge;

import android.view.inputmethod.InputConnection;

import com.calvotix.say2go.VoiceKeyboardService;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;



public final class VoiceResultTask implements Runnable {
    public final int kind;

    public final VoiceKeyboardService service;

    public final String text;

    public VoiceResultTask(VoiceKeyboardService service, String text, int kind) {
        this.kind = kind;
        this.service = service;
        this.text = text;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String str = text;
        VoiceKeyboardService voiceKeyboardService = service;
        switch (i) {
            case 0: {
                // Any open composing text is finished first so it stays in the editor as ordinary
                // text; a failure there is swallowed and the flag is still cleared.
                if (voiceKeyboardService.composing) {
                    try {
                        InputConnection connection = voiceKeyboardService.getCurrentInputConnection();
                        if (connection != null) {
                            connection.finishComposingText();
                        }
                    } catch (Exception e) {
                    }
                    voiceKeyboardService.composing = false;
                }
                voiceKeyboardService.updateMicState();
                KeyboardViewBuilder viewFactory = voiceKeyboardService.viewFactory;
                if (viewFactory != null) {
                    // text is an error code here. "auth" and "mic" pick their own messages, and
                    // any other value, null included, shows the connection-error message.
                    String txt = "Connection error — tap mic to retry";
                    if (Intrinsics.areEqual(str, "auth")) {
                        txt = "Session expired — reopen Say2Go to sign in";
                    } else if (Intrinsics.areEqual(str, "mic")) {
                        txt = "Mic permission needed — grant it in the Say2Go app";
                    }
                    viewFactory.setStatusText(txt);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFactory");
                    throw null;
                }
            }
            case 1: {
                int mode = VoiceKeyboardService.DEFAULT_MODE;
                InputConnection connection = voiceKeyboardService.getCurrentInputConnection();
                // Without an input connection the partial result is dropped and the status is left
                // alone.
                if (connection != null) {
                    // Replaces the current composing text; cursor position 1 puts the cursor just
                    // after it.
                    connection.setComposingText(str, 1);
                    // An empty result leaves composing false, so a later error or stop does not
                    // try to finish composing text that is not there.
                    voiceKeyboardService.composing = str.length() > 0;
                    KeyboardViewBuilder viewFactory = voiceKeyboardService.viewFactory;
                    if (viewFactory != null) {
                        // Blank text, whitespace-only included, shows "Listening…" in place of the
                        // text.
                        viewFactory.setStatusText(StringsKt.isBlank(str) ^ true ? str : "Listening…");
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewFactory");
                        throw null;
                    }
                }
                return;
            }
            default: {
                int mode = VoiceKeyboardService.DEFAULT_MODE;
                InputConnection connection = voiceKeyboardService.getCurrentInputConnection();
                if (connection != null) {
                    // Commits the final text with a trailing space so consecutive results stay
                    // separated. The composing flag is cleared because commitText replaces any
                    // composing text.
                    connection.commitText(str + " ", 1);
                    voiceKeyboardService.composing = false;
                    // The status returns to "Listening…" only while inputState.listening is set;
                    // otherwise the status line is left as it was.
                    if (voiceKeyboardService.inputState.listening) {
                        KeyboardViewBuilder viewFactory = voiceKeyboardService.viewFactory;
                        if (viewFactory != null) {
                            viewFactory.setStatusText("Listening…");
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewFactory");
                            throw null;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
