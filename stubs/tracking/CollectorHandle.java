// Stand-in for media3's BandwidthMeter.EventListener.EventDispatcher.HandlerAndListener: the collector to notify.
package tracking;

import metrics.MetricsCollector;

public class CollectorHandle {
    public final MetricsCollector collector;

    public CollectorHandle(MetricsCollector collector) {
        this.collector = collector;
    }
}
