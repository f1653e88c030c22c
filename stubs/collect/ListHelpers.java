// Stand-in for Guava's Iterables.getLast on a list.
package collect;

import java.util.NoSuchElementException;

public final class ListHelpers {
    public static Object last(FrozenList list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException();
        }
        return list.get(list.size() - 1);
    }
}
