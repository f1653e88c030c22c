// Stand-in for media3's SntpClient time state: the recorded start time, its locks and the clock read.
package startup;

import android.os.SystemClock;

public final class StartupClock {
    public static final Object OUTER_LOCK = new Object();
    public static final Object LOCK = new Object();
    public static boolean recorded;
    public static long startTime;

    /** Reads the device uptime clock in milliseconds (the SNTP server query it replaces needs a network host). */
    public static long now() {
        return SystemClock.uptimeMillis();
    }
}
