// Stand-in for media3's PlayerMessage (first copy): a payload for a target, marked processed once handled.
package player;

public class QueuedMessage {
    /** The receiver of a message; the caller implements it. */
    public interface Target {
        void handle(int type, Object payload) throws PlaybackFailure;
    }

    public final Target target;
    public final int type;
    public final Object payload;
    public boolean delivered;
    public boolean processed;

    public QueuedMessage(Target target, int type, Object payload) {
        this.target = target;
        this.type = type;
        this.payload = payload;
    }

    public synchronized void markProcessed(boolean delivered) {
        this.delivered |= delivered;
        processed = true;
        notifyAll();
    }
}
