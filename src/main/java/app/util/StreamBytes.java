/*
 * Reads an input stream to its end into one byte array. readFully fills a queue of growing chunks,
 * and assembleChunks joins them into an array of exactly the bytes read.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

import com.google.common.io.ByteStreams;
import com.google.common.primitives.Ints;

public abstract class StreamBytes {
    static {
        ByteStreams.nullOutputStream();
    }

    /**
     * Joins the queued chunks in order into an array of length size, copying only the needed
     * prefix of the last chunk. An empty queue yields an empty array, and a first chunk of exactly
     * size bytes is returned without copying. For example, chunks of 128 and 512 with size 300
     * copy 128 bytes and then 172 bytes.
     */
    public static byte[] assembleChunks(ArrayDeque deque, int size) {
        if (deque.isEmpty()) {
            return new byte[0];
        }
        byte[] first = (byte[]) deque.remove();
        if (first.length == size) {
            return first;
        }
        int remaining = size - first.length;
        byte[] result = Arrays.copyOf(first, size);
        while (remaining > 0) {
            byte[] chunk = (byte[]) deque.remove();
            int count = Math.min(remaining, chunk.length);
            System.arraycopy(chunk, 0, result, size - remaining, count);
            remaining -= count;
        }
        return result;
    }

    public static byte[] readFully(InputStream stream) throws IOException {
        ArrayDeque deque = new ArrayDeque(20);
        // Because highestOneBit(0) is 0, the first chunk is 128 bytes.
        int chunkSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int total = 0;

        // 2147483639 is the upper bound on the total number of bytes collected
        while (true) {
            while (total < 2147483639) {
                int chunkLength = Math.min(chunkSize, 2147483639 - total);
                byte[] chunk = new byte[chunkLength];
                deque.add(chunk);

                int filled;
                for (filled = 0; filled < chunkLength; ) {
                    int read = stream.read(chunk, filled, chunkLength - filled);
                    if (read == -1) {
                        // At end of stream, total tells assembleChunks how much of the partly
                        // filled last chunk to keep.
                        return assembleChunks(deque, total);
                    }
                    filled += read;
                    total += read;
                }

                // Sizes grow fourfold below 4096 and double above it, before passing through
                // Ints.saturatedCast. For example, 128 becomes 512, then 2048, then 8192.
                long next = chunkSize < 4096 ? (long) chunkSize * 4 : (long) chunkSize * 2;
                chunkSize = Ints.saturatedCast(next);
            }

            // Once the cap is reached, one more single-byte read shows whether data remains, and
            // any remaining data means the input cannot fit, so OutOfMemoryError is thrown.
            if (stream.read() != -1) {
                throw new OutOfMemoryError("input is too large to fit in a byte array");
            }

            return assembleChunks(deque, 2147483639);
        }
    }
}
