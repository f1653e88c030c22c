// Stand-in for kotlin.text.StringsKt.split (ignoreCase false, no limit) under its obfuscated name.
package w4;

import java.util.List;

import kotlin.text.StringsKt;

public final class e_2 {
    public static List M(String text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
