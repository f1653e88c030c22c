// Stand-in for the SDK's current push subscription: its app id.
package posthog.push;

public final class PushSubscription {
    private final String appId;

    public PushSubscription(String appId) {
        this.appId = appId;
    }

    public String appId() {
        return appId;
    }
}
