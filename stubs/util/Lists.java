// Stand-in for kotlin.collections.CollectionsKt.listOf under a renamed package.
package util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Lists {
    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }
}
