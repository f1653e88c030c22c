// Stand-in for media3's ListenerSet.IterationFinishedEvent; the caller implements it.
package util;

import java.util.Set;

public interface FlushCallback {
    void invoke(Object listener, Set<Integer> flags);
}
