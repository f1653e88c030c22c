// Stand-in for the SDK's log record (obfuscated): body, severity, attributes, trace context, identity, flags and times.
package y3;

import java.util.Collection;
import java.util.Map;

public final class a_2 {
    public final String a;
    public final b_2 b;
    public final Map c;
    public final String d;
    public final String e;
    public final Number f;
    public final String g;
    public final String h;
    public final String i;
    public final Collection j;
    public final String k;
    public final long l;
    public final long m;

    public a_2(String body, b_2 severity, Map attributes, String traceId, String spanId, Number flags, String distinctId,
            String sessionId, String screenName, Collection featureFlags, String appState, long timeUnixNano,
            long observedTimeUnixNano) {
        this.a = body;
        this.b = severity;
        this.c = attributes;
        this.d = traceId;
        this.e = spanId;
        this.f = flags;
        this.g = distinctId;
        this.h = sessionId;
        this.i = screenName;
        this.j = featureFlags;
        this.k = appState;
        this.l = timeUnixNano;
        this.m = observedTimeUnixNano;
    }
}
