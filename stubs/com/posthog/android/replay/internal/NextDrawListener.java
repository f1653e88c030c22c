// Stand-in for com.posthog.android.replay.internal.NextDrawListener: on a draw, at most once a second, runs both callbacks on the main handler.
package com.posthog.android.replay.internal;

import android.view.View;
import android.view.ViewTreeObserver;
import com.posthog.android.internal.MainHandler;
import com.posthog.android.replay.DecorViewDrawCallback;
import com.posthog.android.replay.WindowDrawCallback;
import posthog.PostHogDateProvider;

public final class NextDrawListener implements ViewTreeObserver.OnDrawListener {
    private static final long THROTTLE_MILLIS = 1000;
    private final MainHandler mainHandler;
    private final PostHogDateProvider dateProvider;
    private final Runnable decorCallback;
    private final Runnable windowCallback;
    private long lastDrawMillis = -THROTTLE_MILLIS;

    public NextDrawListener(View view, MainHandler mainHandler, PostHogDateProvider dateProvider, DecorViewDrawCallback decorCallback, WindowDrawCallback windowCallback) {
        this.mainHandler = mainHandler;
        this.dateProvider = dateProvider;
        this.decorCallback = decorCallback;
        this.windowCallback = windowCallback;
    }

    @Override
    public void onDraw() {
        long now = dateProvider.currentTimeMillis();
        if (now - lastDrawMillis < THROTTLE_MILLIS) {
            return;
        }
        lastDrawMillis = now;
        mainHandler.handler.post(() -> {
            decorCallback.run();
            windowCallback.run();
        });
    }
}
