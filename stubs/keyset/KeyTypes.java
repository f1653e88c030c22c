// Stand-in for Guava's ImmutableList.copyOf (the media period queue a tracker keeps).
package keyset;

import collect.FrozenList;

public final class KeyTypes extends FrozenList {
    private KeyTypes(Object[] items) {
        super(items);
    }

    public static KeyTypes copyOf(KeyList keys) {
        return new KeyTypes(keys.toArray());
    }
}
