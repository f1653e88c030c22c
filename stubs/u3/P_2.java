// Stand-in for the SDK's push registration record (obfuscated): a app id, b device token, c distinct id.
package u3;

public final class P_2 {
    private final String appId;
    private final String deviceToken;
    private final String distinctId;

    public P_2(String appId, String deviceToken, String distinctId) {
        this.appId = appId;
        this.deviceToken = deviceToken;
        this.distinctId = distinctId;
    }

    public String a() {
        return appId;
    }

    public String b() {
        return deviceToken;
    }

    public String c() {
        return distinctId;
    }
}
