// Stand-in for kotlinx.coroutines LimitedDispatcher (its task queue and the dispatcher it runs on).
package dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;

import scheduling.Scheduler;

public class TaskQueue {
    public final Scheduler scheduler;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public TaskQueue(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Runnable nextTask() {
        return queue.poll();
    }
}
