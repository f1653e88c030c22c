// Stand-in for com.posthog.internal.PostHogNetworkStatus (connectivity the caller reports).
package integrations;

public interface NetworkStatus {
    boolean isConnected();
}
