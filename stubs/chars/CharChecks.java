// Stand-in for kotlin.text.CharsKt.isWhitespace under a renamed package.
package chars;

import kotlin.text.CharsKt;

public final class CharChecks {
    public static boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }
}
