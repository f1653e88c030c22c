// Stand-in for the completion callback (a Kotlin Function0) the caller hands in.
package core;

public interface Finisher {
    void finish();
}
