// Stand-in for kotlinx.coroutines CoroutineDispatcher (isDispatchNeeded / dispatch), handed in by the caller.
package scheduling;

import dispatch.TaskQueue;

public interface Scheduler {
    boolean needsDispatch();

    void dispatch(TaskQueue queue, Runnable block);
}
