// Stand-in for the default charset of Kotlin's bufferedReader() (kotlin.text.Charsets.UTF_8).
package text;

import java.nio.charset.Charset;

public final class TextEncoding {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
}
