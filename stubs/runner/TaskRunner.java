// Stand-in for okhttp3.internal.concurrent.TaskRunner's shared instance.
package runner;

public final class TaskRunner {
    public static final okhttp3.internal.concurrent.TaskRunner defaultRunner = okhttp3.internal.concurrent.TaskRunner.INSTANCE;
}
