// Stand-in for com.posthog.android.replay.PostHogReplayIntegration: its config, main handler and the listeners keyed by decor view.
package com.posthog.android.replay;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;
import com.posthog.android.PostHogAndroidConfig;
import com.posthog.android.internal.MainHandler;
import com.posthog.android.replay.internal.ViewTreeSnapshotStatus;

public final class PostHogReplayIntegration {
    public final PostHogAndroidConfig config;
    public final MainHandler mainHandler;
    public final Map<View, ViewTreeSnapshotStatus> decorViews = new WeakHashMap<>();

    public PostHogReplayIntegration(PostHogAndroidConfig config, MainHandler mainHandler) {
        this.config = config;
        this.mainHandler = mainHandler;
    }
}
