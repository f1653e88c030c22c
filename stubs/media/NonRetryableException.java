// Stand-in for media3's HttpDataSource.CleartextNotPermittedException.
package media;

import java.io.IOException;

public class NonRetryableException extends IOException {
    /**
     * Unlike media3's, no cause or DataSpec is kept.
     */
    public NonRetryableException(String message) {
        super(message);
    }
}
