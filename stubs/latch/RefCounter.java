// Stand-in for a library reference-count latch: released when the count reaches zero.
package latch;

public class RefCounter {
    public final Object lock = new Object();
    public boolean closed;
    public long count;
    public Throwable error;

    public RefCounter(long count) {
        this.count = count;
    }

    // Closes the latch and wakes every thread waiting on its lock.
    public void release() {
        synchronized (lock) {
            closed = true;
            lock.notifyAll();
        }
    }
}
