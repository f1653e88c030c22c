// Stand-in for a library piece of deferred work handed in to be performed.
package work;

public interface DeferredWork {
    void perform();
}
