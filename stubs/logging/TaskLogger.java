// Stand-in for okhttp3.internal.concurrent.TaskLogger (FINE logs of task runs and their durations).
package logging;

import tasks.RunnableTask;
import tasks.TaskDispatcher;
import tasks.TaskInfo;

public final class TaskLogger {
    public static void log(RunnableTask task, TaskInfo info, String message) {
        TaskDispatcher.logger.fine(info.name + " " + String.format("%-22s", message) + ": " + task.name);
    }

    // Nanoseconds as a rounded count of µs, ms or s.
    public static String formatDuration(long nanos) {
        if (Math.abs(nanos) < 999_500L) {
            return (nanos + 500L) / 1_000L + " µs";
        }
        if (Math.abs(nanos) < 999_500_000L) {
            return (nanos + 500_000L) / 1_000_000L + " ms";
        }
        return (nanos + 500_000_000L) / 1_000_000_000L + " s";
    }
}
