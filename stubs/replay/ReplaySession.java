// Stand-in for a session replay holder whose state carries a sink.
package replay;

public final class ReplaySession {
    public final State state;

    public ReplaySession(State state) {
        this.state = state;
    }

    public static final class State {
        public final Object sink;

        public State(Object sink) {
            this.sink = sink;
        }
    }
}
