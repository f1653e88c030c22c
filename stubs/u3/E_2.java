// Stand-in for com.posthog.internal.PostHogDateProvider (obfuscated).
package u3;

public interface E_2 {
    long currentTimeMillis();
}
