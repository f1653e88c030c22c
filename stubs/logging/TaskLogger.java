// Stand-in for okhttp3.internal.concurrent.TaskLogger's private log (FINE logs of task runs).
package logging;

import tasks.RunnableTask;
import tasks.TaskDispatcher;
import tasks.TaskInfo;

public final class TaskLogger {
    public static void log(RunnableTask task, TaskInfo info, String message) {
        TaskDispatcher.logger.fine(info.name + " " + String.format("%-22s", message) + ": " + task.name);
    }
}
