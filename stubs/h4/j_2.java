// Stand-in for kotlin.collections.CollectionsKt.collectionSizeOrDefault (default 10 folded).
package h4;

import kotlin.collections.CollectionsKt;

public final class j_2 {
    public static int V(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
