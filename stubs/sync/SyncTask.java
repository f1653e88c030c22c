// Stand-in for a library sync task handed in to be performed.
package sync;

public interface SyncTask {
    void perform();
}
