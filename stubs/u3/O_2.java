// Stand-in for the SDK's current push subscription (obfuscated): b is its app id.
package u3;

public final class O_2 {
    private final String appId;

    public O_2(String appId) {
        this.appId = appId;
    }

    public String b() {
        return appId;
    }
}
