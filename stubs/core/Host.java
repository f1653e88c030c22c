// Stand-in for com.posthog.PostHogConfig as the push and replay classes see it: logger and JSON serializer.
package core;

import push.Serializer;

public class Host {
    public final Logger logger;
    private Serializer serializer;

    public Host(Logger logger) {
        this.logger = logger;
    }

    // Built once, by the SDK's lazy initializer (ValueProvider kind 3).
    public synchronized Serializer encoder() {
        if (serializer == null) {
            serializer = (Serializer) new app.bridge.ValueProvider(3, this).invoke();
        }
        return serializer;
    }
}
