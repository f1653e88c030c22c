// Stand-in for kotlin.text.StringsKt.startsWith and equals (ignoreCase folded to true) under its obfuscated name.
package w4;

import kotlin.text.StringsKt;

public final class m {
    public static boolean v(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean q(String text, String other) {
        return StringsKt.equals(text, other, true);
    }
}
