// Stand-in for com.posthog.internal.PostHogThreadFactory (delegates to it).
package threads;

import com.posthog.internal.PostHogThreadFactory;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    private final PostHogThreadFactory factory;

    public NamedThreadFactory(String name) {
        this.factory = new PostHogThreadFactory(name);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
