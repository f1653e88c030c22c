// Stand-in for okio.ByteString.
package bytes;

public final class ByteString {
    public final okio.ByteString value;

    public ByteString(okio.ByteString value) {
        this.value = value;
    }
}
