// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: its counters and flags, and its registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public final LifecycleRegistry mRegistry = new LifecycleRegistry();
    public int mResumedCounter;
    public int mStartedCounter;
    public boolean mPauseSent;
    public boolean mStopSent;
}
