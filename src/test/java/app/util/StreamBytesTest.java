package app.util;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamBytesTest {
    @Test
    public void readsStreamsOfAnyLength() throws IOException {
        for (int n : new int[] {0, 100, 128, 640, 20000}) {
            byte[] data = new byte[n];
            new Random(n).nextBytes(data);
            // Reads of at most 7 bytes, as from a slow socket.
            InputStream in = new FilterInputStream(new ByteArrayInputStream(data)) {
                public int read(byte[] b, int off, int len) throws IOException {
                    return super.read(b, off, Math.min(len, 7));
                }
            };
            assertArrayEquals(data, StreamBytes.readFully(in));
        }
    }

    @Test
    public void assemblesChunks() {
        byte[] exact = {1, 2};
        assertSame(exact, StreamBytes.assembleChunks(new ArrayDeque<>(List.of(exact)), 2));
        ArrayDeque<byte[]> chunks = new ArrayDeque<>(List.of(new byte[] {1, 2}, new byte[] {3, 4, 5}));
        assertArrayEquals(new byte[] {1, 2, 3}, StreamBytes.assembleChunks(chunks, 3));
        assertEquals(0, StreamBytes.assembleChunks(new ArrayDeque<>(), 5).length);
    }
}
