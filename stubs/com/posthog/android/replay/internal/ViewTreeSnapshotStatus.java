// Stand-in for PostHog ViewTreeSnapshotStatus: the listener pair and frame state kept for one decor view.
package com.posthog.android.replay.internal;

import listeners.Listeners;
import com.posthog.android.replay.LayoutChangeListener;
import com.posthog.android.replay.internal.FrameState;
import com.posthog.android.replay.internal.NextDrawListener;

public final class ViewTreeSnapshotStatus extends Listeners {
    public final FrameState frameCounter;

    public ViewTreeSnapshotStatus(NextDrawListener drawListener, LayoutChangeListener layoutListener, FrameState frameCounter) {
        super(drawListener, layoutListener);
        this.frameCounter = frameCounter;
    }
}
