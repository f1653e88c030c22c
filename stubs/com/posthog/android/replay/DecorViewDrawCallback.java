// Stand-in for the session replay's decor-view draw callback: counts a drawn frame of the view.
package com.posthog.android.replay;

import android.view.View;
import com.posthog.android.replay.PostHogReplayIntegration;
import com.posthog.android.replay.internal.FrameState;

public final class DecorViewDrawCallback implements Runnable {
    private final FrameState frameCounter;

    public DecorViewDrawCallback(PostHogReplayIntegration integration, View view, FrameState frameCounter) {
        this.frameCounter = frameCounter;
    }

    @Override
    public void run() {
        frameCounter.frames++;
    }
}
