// Stand-in for kotlin.collections.CollectionsKt.throwIndexOverflow under a renamed package.
package collections;

import kotlin.collections.CollectionsKt;

public final class CollectionsUtil {
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
