/*
 * Defines shared color constants as packed ARGB ints, all computed once when the class is first
 * initialized.
 */
package app.bridge;

import android.graphics.Color;
import kotlin.ranges.RangesKt;


/** Shared design tokens. */
public abstract class Colors {

    public static final int accentColor = Color.parseColor("#22C55E");

    /**
     * Scales each RGB channel of the accent by 0.82, truncating, and keeps its alpha; a channel of
     * 200 becomes 164.
     */
    public static final int accentPressedColor = Color.argb(Color.alpha(accentColor),
            RangesKt.coerceAtMost((int) (Color.red(accentColor) * 0.82f), 255),
            RangesKt.coerceAtMost((int) (Color.green(accentColor) * 0.82f), 255),
            RangesKt.coerceAtMost((int) (Color.blue(accentColor) * 0.82f), 255));

    public static final int darkBackground = Color.parseColor("#121212");
    /**
     * Parsed from the same string as darkBackground, so both hold equal values.
     */
    public static final int darkSurface = Color.parseColor("#121212");
    public static final int darkAccentBackground = Color.parseColor("#13351F");
    public static final int borderColor = Color.parseColor("#3A3A3C");
    public static final int dividerColor = Color.parseColor("#4C4F55");

    /**
     * -1 has all 32 bits set, which is opaque white.
     */
    public static final int white = -1;
    public static final int lightGray = Color.parseColor("#C9CDD2");

}
