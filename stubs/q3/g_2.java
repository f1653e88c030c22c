// Stand-in for PostHog ViewTreeSnapshotStatus (obfuscated): the listener pair and frame state kept for one decor view.
package q3;

import listeners.Listeners;

public final class g_2 extends Listeners {
    public final h_2 frameCounter;

    public g_2(d_2 drawListener, p3.f_2 layoutListener, h_2 frameCounter) {
        super(drawListener, layoutListener);
        this.frameCounter = frameCounter;
    }
}
