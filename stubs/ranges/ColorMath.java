// Stand-in for kotlin.ranges.RangesKt.coerceAtMost under a second renamed name.
package ranges;

import kotlin.ranges.RangesKt;

public final class ColorMath {
    public static int clamp(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }
}
