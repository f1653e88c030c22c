// Stand-in for kotlin.ranges.RangesKt.coerceAtMost under a renamed package.
package ranges;

import kotlin.ranges.RangesKt;

public final class RangeUtil {
    public static int coerceAtMost(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }
}
