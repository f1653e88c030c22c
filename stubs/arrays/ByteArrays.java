// Stand-in for kotlin.collections.ArraysKt.copyOfRange under a renamed package.
package arrays;

import kotlin.collections.ArraysKt;

public final class ByteArrays {
    public static byte[] copyOfRange(byte[] bytes, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(bytes, fromIndex, toIndex);
    }
}
