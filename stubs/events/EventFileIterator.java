// Stand-in for QueueFile's element iterator: raw records from the head; remove drops the one returned last.
package events;

import java.io.IOException;
import java.util.NoSuchElementException;

public final class EventFileIterator {
    private final EventFile file;
    private int next;

    public EventFileIterator(EventFile file) {
        this.file = file;
    }

    public boolean hasNext() {
        return next < file.elements.size();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return file.elements.get(next++);
    }

    public void remove() throws IOException {
        if (next == 0) {
            throw new IllegalStateException();
        }
        file.removeAt(--next);
    }
}
