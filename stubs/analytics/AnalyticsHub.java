// Stand-in for media3's DefaultAnalyticsCollector (first copy of the player library; same as metrics.MetricsCollector).
package analytics;

import listeners.ListenerRegistry;
import metrics.MetricsCollector;

public class AnalyticsHub extends MetricsCollector {
    public AnalyticsHub(ListenerRegistry listeners) {
        super(listeners);
    }
}
