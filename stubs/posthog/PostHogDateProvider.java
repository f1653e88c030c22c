// Stand-in for com.posthog.internal.PostHogDateProvider.
package posthog;

public interface PostHogDateProvider {
    long currentTimeMillis();
}
