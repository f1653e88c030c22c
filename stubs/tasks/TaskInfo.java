// Stand-in for okhttp3.internal.concurrent.TaskQueue (the queue a task belongs to).
package tasks;

public class TaskInfo {
    public final String name;

    public TaskInfo(String name) {
        this.name = name;
    }
}
