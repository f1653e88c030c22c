// Stand-in for kotlin.jvm.internal.Intrinsics.checkNotNull under a renamed package.
package validation;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
