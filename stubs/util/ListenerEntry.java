// Stand-in for media3's ListenerSet.ListenerHolder: a listener and the event flags gathered for it.
package util;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class ListenerEntry {
    /** Stand-in for FlagSet.Builder. */
    public static final class Flags {
        private final Set<Integer> flags = new TreeSet<>();

        public void add(int flag) {
            flags.add(flag);
        }

        public Set<Integer> build() {
            return Collections.unmodifiableSet(new TreeSet<>(flags));
        }
    }

    public final Object listener;
    public final Flags flags = new Flags();
    public boolean released;
    public boolean pendingFlush;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
