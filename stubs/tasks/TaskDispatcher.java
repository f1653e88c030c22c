// Stand-in for okhttp3.internal.concurrent.TaskRunner (ready tasks, their runner and its backend executor).
package tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class TaskDispatcher {
    public static final Logger logger = Logger.getLogger(TaskDispatcher.class.getName());

    public final Backend backend;
    public final ArrayDeque<RunnableTask> ready = new ArrayDeque<>();

    public TaskDispatcher(Executor executor) {
        this.backend = new Backend(executor);
    }

    // Takes the next ready task, or null when none is left. Callers hold this dispatcher's lock.
    public RunnableTask nextTask() {
        return ready.poll();
    }

    // Runs the task on the calling thread, named after the task while it runs.
    public static void runTask(TaskDispatcher dispatcher, RunnableTask task) {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(task.name);
        try {
            task.body.run();
        } finally {
            thread.setName(oldName);
        }
    }

    public static class Backend {
        public final Executor executor;

        public Backend(Executor executor) {
            this.executor = executor;
        }
    }
}
