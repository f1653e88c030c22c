// Stand-in for Guava's ImmutableList of media period ids, as a builder's build() returns it.
package keyset;

import collect.FrozenList;

public class KeyList extends FrozenList {
    public KeyList(Object... items) {
        super(items);
    }
}
