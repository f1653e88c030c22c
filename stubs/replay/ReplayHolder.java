// Stand-in for the session replay's owner of the snapshot queue (a real com.posthog PostHogQueueInterface).
package replay;

import com.posthog.internal.PostHogQueueInterface;

public final class ReplayHolder {
    public final PostHogQueueInterface queue;

    public ReplayHolder(PostHogQueueInterface queue) {
        this.queue = queue;
    }
}
