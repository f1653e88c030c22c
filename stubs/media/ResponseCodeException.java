// Stand-in for media3's HttpDataSource.InvalidResponseCodeException.
package media;

import java.io.IOException;

public class ResponseCodeException extends IOException {
    public final int responseCode;

    /**
     * Unlike media3's, only the code is kept.
     */
    public ResponseCodeException(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
