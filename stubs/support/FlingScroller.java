// Stand-in for AppCompat AutoScrollHelper's ClampedScroller: a speed ramp where 0.5 is full speed and 1 is stopped.
package support;

public class FlingScroller {
    public long startTime;
    public long stopTime = -1L;
    public long deltaTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public float targetVelocity;

    // Ramps 0 -> 0.5 over rampUpDuration after the start, then 1 - stopValue -> 1 over rampDownDuration after the stop.
    public float valueAt(long time) {
        if (time < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return 0.5f * Math.min(1.0f, (time - startTime) / (float) rampUpDuration);
        }
        return (1.0f - stopValue) + stopValue * Math.min(1.0f, (time - stopTime) / (float) rampDownDuration);
    }
}
