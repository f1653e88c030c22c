// Stand-in for the session replay's per-view listener pair (PostHog ViewTreeSnapshotStatus).
package listeners;

import android.view.ViewTreeObserver;

import layout.GlobalLayoutListener;

public class Listeners {
    public final ViewTreeObserver.OnDrawListener drawListener;
    public final GlobalLayoutListener layoutListener;

    public Listeners(ViewTreeObserver.OnDrawListener drawListener, GlobalLayoutListener layoutListener) {
        this.drawListener = drawListener;
        this.layoutListener = layoutListener;
    }
}
