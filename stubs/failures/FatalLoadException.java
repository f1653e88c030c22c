// Stand-in for media3's ParserException: malformed media, never retried.
package failures;

import java.io.IOException;

public class FatalLoadException extends IOException {
    public FatalLoadException(String message) {
        super(message);
    }
}
