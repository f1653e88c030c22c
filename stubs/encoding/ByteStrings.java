// Stand-in for okio.ByteString's factories (of, encodeUtf8).
package encoding;

import bytes.ByteString;

public final class ByteStrings {
    public static ByteString of(byte[] data, int count) {
        return new ByteString(okio.ByteString.of(data, 0, count));
    }

    public static ByteString encode(String text) {
        return new ByteString(okio.ByteString.encodeUtf8(text));
    }
}
