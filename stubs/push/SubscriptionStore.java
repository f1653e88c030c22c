// Stand-in for the SDK's push subscription manager: the pending record, its file, failure and backoff state; resubscribe is the caller's.
package push;

import core.Host;
import kotlin.Lazy;

public abstract class SubscriptionStore {
    public final Host host;
    public final Lazy file;
    public volatile Subscription pending;
    public int failures;
    public long backoffMillis;
    public boolean scheduled;

    public SubscriptionStore(Host host, Lazy file, Subscription pending) {
        this.host = host;
        this.file = file;
        this.pending = pending;
    }

    public Subscription current() {
        return pending;
    }

    public abstract void resubscribe(boolean force);
}
