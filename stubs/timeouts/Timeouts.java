// Stand-in for okhttp3.internal.Util.checkDuration.
package timeouts;

import java.util.concurrent.TimeUnit;

public final class Timeouts {
    public static int checkDuration(String name, long duration, TimeUnit unit) {
        return okhttp3.internal.Util.checkDuration(name, duration, unit);
    }
}
