// Stand-in for a library job handed in to be executed later.
package jobs;

public interface PendingJob {
    void execute();
}
