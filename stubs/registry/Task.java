// Stand-in for a library task handed in to be run.
package registry;

public interface Task {
    void run();
}
