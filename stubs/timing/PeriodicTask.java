// Stand-in for a library periodic task: updated, then reposted on its host every interval.
package timing;

import android.os.Handler;

public abstract class PeriodicTask {
    public final Handler host;
    public final long interval;

    protected PeriodicTask(Handler host, long interval) {
        this.host = host;
        this.interval = interval;
    }

    public abstract void update();
}
