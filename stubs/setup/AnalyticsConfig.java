// Stand-in for com.posthog.PostHogConfig as the legacy queue flush sees it.
package setup;

import core.Host;
import core.Logger;
import events.EventSerializer;
import integrations.NetworkStatus;

public class AnalyticsConfig extends Host {
    public NetworkStatus networkStatus;
    public String storagePrefix;
    public String queueName;
    public int maxBatchSize;
    private final EventSerializer serializer = new EventSerializer();

    public AnalyticsConfig(Logger logger) {
        super(logger);
    }

    public EventSerializer serializer() {
        return serializer;
    }
}
