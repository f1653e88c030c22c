// Stand-in for kotlin.io.CloseableKt.closeFinally under a renamed package.
package streams;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class Closing {
    public static void closeAfterError(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
