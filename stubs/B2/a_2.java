// Stand-in for Guava's ByteStreams null output stream (discards every byte).
package B2;

import java.io.OutputStream;

public final class a_2 extends OutputStream {
    @Override
    public void write(int b) {
    }
}
