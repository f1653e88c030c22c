// Stand-in for the SDK's QueueFile (legacy layout): the file is a run of records, each a 4-byte big-endian length and that many bytes.
package events;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class EventFile {
    public int size;
    final ArrayList<byte[]> elements = new ArrayList<>();
    private final RandomAccessFile raf;

    /**
     * Unlike QueueFile, this stub reads no header and loads every record into memory at once.
     */
    public EventFile(File file) throws IOException {
        raf = new RandomAccessFile(file, "rw");
        try {
            DataInputStream in = new DataInputStream(Channels.newInputStream(raf.getChannel()));
            while (raf.getFilePointer() < raf.length()) {
                int length = in.readInt();
                if (length < 0 || length > raf.length() - raf.getFilePointer()) {
                    throw new IOException("Corrupt queue file " + file + ": record length " + length);
                }
                byte[] element = new byte[length];
                in.readFully(element);
                elements.add(element);
            }
        } catch (IOException e) {
            raf.close();
            throw e;
        }
        size = elements.size();
    }

    // Drops the head record.
    public void remove() throws IOException {
        if (elements.isEmpty()) {
            throw new NoSuchElementException();
        }
        removeAt(0);
    }

    /**
     * QueueFile removes by updating its header, while this stub rewrites the whole file.
     */
    void removeAt(int index) throws IOException {
        elements.remove(index);
        size = elements.size();
        raf.setLength(0);
        for (byte[] element : elements) {
            raf.writeInt(element.length);
            raf.write(element);
        }
    }

    public void close() throws IOException {
        raf.close();
    }
}
