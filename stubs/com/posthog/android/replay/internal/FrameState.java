// Stand-in for the replay's per-view frame state: frames drawn, and whether the layout changed since the last one.
package com.posthog.android.replay.internal;

public final class FrameState {
    public volatile int frames;
    public volatile boolean layoutChanged;
}
