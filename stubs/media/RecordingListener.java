// Stand-in for media3's Loader.UnexpectedLoaderException (a Throwable despite its name).
package media;

import java.io.IOException;

public class RecordingListener extends IOException {
    public RecordingListener(Throwable cause) {
        super(cause);
    }
}
