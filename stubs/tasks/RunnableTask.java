// Stand-in for okhttp3.internal.concurrent.Task (a named job in a queue).
package tasks;

public class RunnableTask {
    public final String name;
    public final TaskInfo info;
    public final Runnable body;

    public RunnableTask(String name, TaskInfo info, Runnable body) {
        this.name = name;
        this.info = info;
        this.body = body;
    }
}
