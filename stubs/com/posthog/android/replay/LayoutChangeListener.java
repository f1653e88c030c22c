// Stand-in for the session replay's layout listener: marks the view's layout as changed.
package com.posthog.android.replay;

import layout.GlobalLayoutListener;
import com.posthog.android.replay.internal.FrameState;

public final class LayoutChangeListener implements GlobalLayoutListener {
    private final FrameState frameCounter;

    public LayoutChangeListener(FrameState frameCounter) {
        this.frameCounter = frameCounter;
    }

    @Override
    public void onGlobalLayout() {
        frameCounter.layoutChanged = true;
    }
}
