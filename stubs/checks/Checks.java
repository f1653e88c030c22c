// Stand-in for kotlin.jvm.internal.Intrinsics under a renamed package; callers pass the name before the value.
package checks;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    public static void checkParameterIsNotNull(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
