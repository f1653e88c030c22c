// Stand-in for a library frame session: a store, a pending flag and flush.
package frames;

import java.util.HashMap;

public class Session {
    public final Store store;
    public boolean pending;
    public final HashMap<Integer, Frame> flushed = new HashMap<>();

    public Session(Store store) {
        this.store = store;
    }

    // Hands the stored frames on when some are pending, and clears the flag.
    public void flush() {
        if (pending) {
            flushed.putAll(store.frames.map);
            store.frames.map.clear();
            pending = false;
        }
    }
}
