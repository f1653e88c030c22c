// Stand-in for Guava's ImmutableList: a list fixed at construction.
package collect;

import java.util.AbstractList;

public class FrozenList extends AbstractList<Object> {
    private final Object[] items;

    public FrozenList(Object... items) {
        this.items = items.clone();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
