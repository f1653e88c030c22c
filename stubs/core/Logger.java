// Stand-in for com.posthog.internal.PostHogLogger as the renamed classes call it (log).
package core;

public interface Logger {
    void log(String message);
}
