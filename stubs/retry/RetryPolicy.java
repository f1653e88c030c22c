// Stand-in for media3's LoadErrorHandlingPolicy.FallbackSelection: fallback type and exclusion time.
package retry;

public class RetryPolicy {
    public final long exclusionDurationMs;
    public final int type;

    /** The third argument is the merged class's variant id and is not kept. */
    public RetryPolicy(long exclusionDurationMs, int type, int variant) {
        this.exclusionDurationMs = exclusionDurationMs;
        this.type = type;
    }
}
