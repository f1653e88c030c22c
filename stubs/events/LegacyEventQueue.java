// Stand-in for com.posthog.internal.PostHogSendCachedEventsIntegration as the legacy flush sees it: config, api, discard.
package events;

import setup.AnalyticsConfig;
import posthog.PostHogApi;

public final class LegacyEventQueue {
    public final AnalyticsConfig config;
    public final PostHogApi api;

    public LegacyEventQueue(AnalyticsConfig config, PostHogApi api) {
        this.config = config;
        this.api = api;
    }

    // Drops the element the iterator returned last from the file.
    public void discard(EventFileIterator iterator, Throwable error) {
        try {
            iterator.remove();
        } catch (Throwable e) {
            config.logger.log("Error removing legacy event: " + e + ".");
        }
        config.logger.log("Discarded unreadable legacy event" + (error != null ? ": " + error : "") + ".");
    }
}
