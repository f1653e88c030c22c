// Stand-in for a library pending-work counter that tells its listener when nothing is left.
package counters;

public class PendingCounter {
    public int pending;
    public final Listener listener;

    public PendingCounter(int pending, Listener listener) {
        this.pending = pending;
        this.listener = listener;
    }

    public interface Listener {
        void onDone();
    }
}
