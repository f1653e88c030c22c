/*
 * Checks that StreamBytes.readFully returns every byte, for lengths from 0 to 20000, when each
 * read yields at most 7 bytes, and that assembleChunks returns a lone exact-size chunk itself but
 * copies and trims otherwise.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StreamBytesTest {
	@Test
	public void readsAnyLength() throws IOException {
		for (int n : new int[] {0, 100, 128, 640, 20000}) {
			byte[] data = new byte[n];
			new Random(n).nextBytes(data);
			assertArrayEquals(data, StreamBytes.readFully(new FilterInputStream(new ByteArrayInputStream(data)) {
				public int read(byte[] b, int off, int len) throws IOException {
					// 20000 bytes therefore take at least 2858 reads.
					return super.read(b, off, Math.min(len, 7));
				}
			}));
		}
		byte[] exact = {1, 2};
		assertSame(exact, StreamBytes.assembleChunks(new ArrayDeque<>(List.of(exact)), 2));
		assertArrayEquals(new byte[] {1, 2, 3}, StreamBytes.assembleChunks(new ArrayDeque<>(List.of(exact, new byte[] {3, 4})), 3));
	}
}
