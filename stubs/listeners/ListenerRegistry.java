// Stand-in for media3's ListenerSet: listener entries, the iteration-finished callback and the released flag.
package listeners;

import java.util.concurrent.CopyOnWriteArraySet;

import util.FlushCallback;
import util.ListenerEntry;

public class ListenerRegistry {
    public final CopyOnWriteArraySet<ListenerEntry> entries = new CopyOnWriteArraySet<>();
    public final FlushCallback flushCallback;
    public boolean released;

    public ListenerRegistry(FlushCallback flushCallback) {
        this.flushCallback = flushCallback;
    }

    public void sendEvent(int eventFlag) {
        for (ListenerEntry entry : entries) {
            if (!entry.released) {
                entry.flags.add(eventFlag);
                entry.pendingFlush = true;
            }
        }
    }

    /** Each entry is released; entries with events since their last callback get a final one. */
    public void release() {
        for (ListenerEntry entry : entries) {
            entry.released = true;
            if (entry.pendingFlush) {
                flushCallback.invoke(entry.listener, entry.flags.build());
            }
        }
        entries.clear();
        released = true;
    }
}
