// Stand-in for a library worker that owns a background thread.
package workers;

public class Worker {
    public Thread thread;
}
