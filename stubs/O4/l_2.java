// Stand-in for com.posthog.android.replay.internal.NextDrawListenerKt.isAliveAndAttachedToWindow (obfuscated).
package O4;

import android.view.View;

public final class l_2 {
    public static boolean B(View view) {
        return view.getViewTreeObserver().isAlive() && view.isAttachedToWindow();
    }
}
