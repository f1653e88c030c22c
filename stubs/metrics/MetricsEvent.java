// Stand-in for media3's ListenerSet.Event lambdas (R8-merged, chosen by an int).
package metrics;

public class MetricsEvent {
    public final int kind;

    public MetricsEvent(int kind) {
        this.kind = kind;
    }
}
