// Stand-in for a queued action of a library action queue (holds the work to run).
package actions;

public class PendingAction {
    public final Runnable action;

    public PendingAction(Runnable action) {
        this.action = action;
    }
}
