// Stand-in for media3's androidx.media3.common.util.Log (second copy).
package util;

import android.util.Log;

public final class LogHelper {
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
