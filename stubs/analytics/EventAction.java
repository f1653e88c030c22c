// Stand-in for media3's ListenerSet.Event lambdas (first copy; same as metrics.MetricsEvent).
package analytics;

import metrics.MetricsEvent;

public class EventAction extends MetricsEvent {
    public EventAction(int kind) {
        super(kind);
    }
}
