// Stand-in for androidx.lifecycle.Lifecycle: its Event, with the events this app sends.
package androidx.lifecycle;

public abstract class Lifecycle {
    public enum Event {
        ON_PAUSE,
        ON_STOP
    }
}
