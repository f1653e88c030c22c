// Stand-in for com.posthog.PostHogConfig (obfuscated): SDK name/version, API key, host and logger.
package m3;

public class l_2 {
    public String D;
    public String E;
    public final String y;
    public final String host;
    public Logger A;

    public l_2(String apiKey, String host) {
        this.y = apiKey;
        this.host = host;
    }

    // Stand-in for com.posthog.internal.PostHogLogger (obfuscated): log is a.
    public interface Logger {
        void a(String message);
    }
}
