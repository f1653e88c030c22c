// Stand-in for media3's DataSourceException: an I/O failure with a reason code.
package media;

import java.io.IOException;

public class SourceException extends IOException {
    public final int reason;

    public SourceException(int reason) {
        this.reason = reason;
    }
}
