/*
 * Two small jobs on the keyboard service, chosen by kind: 0 closes out any open composing text and
 * refreshes the mic state, and any other kind sets the status line to "Listening…".
 */
package app.bridge;

import android.view.inputmethod.InputConnection;

import com.calvotix.say2go.VoiceKeyboardService;
import kotlin.jvm.internal.Intrinsics;


public final class VoiceStopTask implements Runnable {
    public final int kind;

    public final VoiceKeyboardService service;

    public VoiceStopTask(VoiceKeyboardService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Finishing first keeps the composed words in the editor; an error from the
                // connection is ignored, so the flag and mic state are updated regardless.
                if (this.service.composing) {
                    try {
                        InputConnection ic = this.service.getCurrentInputConnection();
                        if (ic != null) {
                            ic.finishComposingText();
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    this.service.composing = false;
                }
                this.service.updateMicState();
                break;
            default:
                KeyboardViewBuilder viewFactory = this.service.viewFactory;
                // viewFactory must be set before this runs; otherwise the Kotlin
                // uninitialized-property exception is thrown.
                if (viewFactory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFactory");
                    throw null;
                }
                viewFactory.setStatusText("Listening…");
                break;
        }
    }
}
