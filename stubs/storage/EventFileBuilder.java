// Stand-in for QueueFile.Builder; this stand-in reads and writes the legacy layout only, so forceLegacy changes nothing.
package storage;

import java.io.File;
import java.io.IOException;

import events.EventFile;

public final class EventFileBuilder {
    public boolean forceLegacy;
    private final File file;

    public EventFileBuilder(File file) {
        this.file = file;
    }

    public EventFile build() throws IOException {
        return new EventFile(file);
    }
}
