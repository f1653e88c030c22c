// Stand-in for com.posthog.android.replay.internal.NextDrawListener (obfuscated): on a draw, at most once a second, runs both callbacks on the main handler.
package q3;

import android.view.View;
import android.view.ViewTreeObserver;

public final class d_2 implements ViewTreeObserver.OnDrawListener {
    private static final long THROTTLE_MILLIS = 1000;
    private final Y3.a_2 mainHandler;
    private final u3.E_2 dateProvider;
    private final Runnable decorCallback;
    private final Runnable windowCallback;
    private long lastDrawMillis = -THROTTLE_MILLIS;

    public d_2(View view, Y3.a_2 mainHandler, u3.E_2 dateProvider, p3.d_2 decorCallback, p3.e_2 windowCallback) {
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
