// Stand-in for the session replay's window draw callback: the frame has taken in the pending layout change.
package com.posthog.android.replay;

import android.view.View;
import android.view.Window;
import com.posthog.android.replay.PostHogReplayIntegration;
import com.posthog.android.replay.internal.FrameState;

public final class WindowDrawCallback implements Runnable {
    private final FrameState frameCounter;

    public WindowDrawCallback(PostHogReplayIntegration integration, FrameState frameCounter, View view, Window window) {
        this.frameCounter = frameCounter;
    }

    @Override
    public void run() {
        frameCounter.layoutChanged = false;
    }
}
