// Stand-in for kotlin.text.StringsKt.toLongOrNull under a renamed package.
package text;

import kotlin.text.StringsKt;

public final class Numbers {
    public static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
