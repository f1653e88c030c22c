// Stand-in for the SDK's push-token registrar: its config, api and identity, the pending unregister record and the current subscription.
package posthog.push;

import com.posthog.android.PostHogAndroidConfig;
import posthog.PostHogApi;
import posthog.push.PushRegistration;
import posthog.push.PushSubscription;

public class PushTokenRegistrar {
    public final PostHogAndroidConfig config;
    public final PostHogApi api;
    public final Identity identity;
    public boolean n;
    private PushRegistration pending;
    private final PushSubscription subscription;

    public PushTokenRegistrar(PostHogAndroidConfig config, PostHogApi api, Identity identity, PushSubscription subscription, PushRegistration pending) {
        this.config = config;
        this.api = api;
        this.identity = identity;
        this.subscription = subscription;
        this.pending = pending;
    }

    public synchronized PushRegistration pending() {
        return pending;
    }

    public PushSubscription subscription() {
        return subscription;
    }

    // The record is done with: it is no longer pending.
    public synchronized void clearPending(PushRegistration record) {
        if (pending == record) {
            pending = null;
        }
    }

    // Stand-in for the SDK instance the registrar asks for the current distinct id.
    public interface Identity {
        String distinctId();
    }
}
