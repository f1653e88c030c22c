// Stand-in for media3's DefaultAnalyticsCollector: period tracker, listeners and the last event time per event.
package metrics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import listeners.ListenerRegistry;
import source.PeriodId;
import media.MediaPeriodQueueTracker;

public class MetricsCollector {
    /** Stand-in for AnalyticsListener.EventTime: when, and in which period. */
    public static final class EventTime {
        public final long realtimeMs;
        public final PeriodId period;

        EventTime(long realtimeMs, PeriodId period) {
            this.realtimeMs = realtimeMs;
            this.period = period;
        }
    }

    public final MediaPeriodQueueTracker periodTracker = new MediaPeriodQueueTracker();
    public final ListenerRegistry listeners;
    public final Map<Integer, EventTime> eventTimes = new HashMap<>();

    public MetricsCollector(ListenerRegistry listeners) {
        this.listeners = listeners;
    }

    public EventTime eventTimeFor(PeriodId period) {
        return new EventTime(SystemClock.elapsedRealtime(), period);
    }

    public EventTime currentEventTime() {
        return eventTimeFor((PeriodId) periodTracker.currentPlayerMediaPeriod);
    }

    /** Records the event's time and flags it on every listener; listeners learn of it from their flags. */
    public void sendEvent(EventTime eventTime, int eventFlag, MetricsEvent event) {
        eventTimes.put(eventFlag, eventTime);
        listeners.sendEvent(eventFlag);
    }
}
