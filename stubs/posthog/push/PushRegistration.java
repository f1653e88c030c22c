// Stand-in for the SDK's push registration record: app id, device token and distinct id.
package posthog.push;

public final class PushRegistration {
    private final String appId;
    private final String deviceToken;
    private final String distinctId;

    public PushRegistration(String appId, String deviceToken, String distinctId) {
        this.appId = appId;
        this.deviceToken = deviceToken;
        this.distinctId = distinctId;
    }

    public String appId() {
        return appId;
    }

    public String deviceToken() {
        return deviceToken;
    }

    public String distinctId() {
        return distinctId;
    }
}
