// Stand-in for media3's androidx.media3.common.util.Log (static error) and ReLinker's logger (log, which the caller implements).
package logging;

import android.util.Log;

public interface Logger {
    static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    void log(String format, Object[] args);
}
