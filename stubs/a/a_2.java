// Stand-in for com.google.common.primitives.Ints (saturatedCast as h0).
package a;

public final class a_2 {
    public static int h0(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
