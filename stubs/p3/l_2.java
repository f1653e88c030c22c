// Stand-in for com.posthog.android.replay.PostHogReplayIntegration (obfuscated): config b, main handler c, listeners keyed by decor view d_3.
package p3;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class l_2 {
    public final n3.d_2 b;
    public final Y3.a_2 c;
    public final Map<View, q3.g_2> d_3 = new WeakHashMap<>();

    public l_2(n3.d_2 config, Y3.a_2 mainHandler) {
        this.b = config;
        this.c = mainHandler;
    }
}
