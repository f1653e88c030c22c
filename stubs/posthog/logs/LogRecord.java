// Stand-in for the SDK's log record: body, severity, attributes, trace context, identity, flags and times.
package posthog.logs;

import java.util.Collection;
import java.util.Map;
import posthog.logs.LogSeverity;

public final class LogRecord {
    public final String body;
    public final LogSeverity severity;
    public final Map attributes;
    public final String traceId;
    public final String spanId;
    public final Number flags;
    public final String distinctId;
    public final String sessionId;
    public final String screenName;
    public final Collection featureFlags;
    public final String appState;
    public final long timeUnixNano;
    public final long observedTimeUnixNano;

    public LogRecord(String body, LogSeverity severity, Map attributes, String traceId, String spanId, Number flags, String distinctId,
            String sessionId, String screenName, Collection featureFlags, String appState, long timeUnixNano,
            long observedTimeUnixNano) {
        this.body = body;
        this.severity = severity;
        this.attributes = attributes;
        this.traceId = traceId;
        this.spanId = spanId;
        this.flags = flags;
        this.distinctId = distinctId;
        this.sessionId = sessionId;
        this.screenName = screenName;
        this.featureFlags = featureFlags;
        this.appState = appState;
        this.timeUnixNano = timeUnixNano;
        this.observedTimeUnixNano = observedTimeUnixNano;
    }
}
