// Stand-in for com.posthog.android.replay.internal.NextDrawListenerKt.isAliveAndAttachedToWindow.
package com.posthog.android.replay.internal;

import android.view.View;

public final class NextDrawListenerKt {
    public static boolean isAliveAndAttachedToWindow(View view) {
        return view.getViewTreeObserver().isAlive() && view.isAttachedToWindow();
    }
}
