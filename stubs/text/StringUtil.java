// Stand-in for kotlin.text.StringsKt.padStart with the pad character '0' folded.
package text;

import kotlin.text.StringsKt;

public final class StringUtil {
    public static String padStart(String text, int length) {
        return StringsKt.padStart(text, length, '0');
    }
}
