// Stand-in for kotlin.collections.CollectionsKt.listOf and kotlin.io.CloseableKt.closeFinally (an R8-merged class).
package O4;

import java.io.Closeable;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

public final class d_2 {
    public static List x(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static void d(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
