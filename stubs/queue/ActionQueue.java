// Stand-in for a library action queue: pending actions and the object that blocks draining them.
package queue;

import java.util.ArrayList;

public class ActionQueue {
    public final ArrayList pendingActions = new ArrayList();
    public Object blocker;
}
