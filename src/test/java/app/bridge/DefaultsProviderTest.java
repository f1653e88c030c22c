/*
 * Checks the value DefaultsProvider returns for each kind. Kind 1 gives a 32 MiB size and kind 2 a
 * pool of capacity 1. Kind 3 gives a scheduled executor whose thread carries the replay thread
 * name, and kind 4 gives the JSON media type with a UTF-8 charset.
 */
package app.bridge;

import static org.junit.Assert.*;

import java.util.concurrent.ScheduledExecutorService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultsProviderTest {
    @Test
    public void sizeAndPool() {
        assertEquals(32 * 1024 * 1024, new DefaultsProvider(1).invoke());
        assertEquals(1, ((pools.Pool) new DefaultsProvider(2).invoke()).capacity);
    }

    @Test
    public void replayExecutorAndJsonMediaType() throws Exception {
        ScheduledExecutorService executor = (ScheduledExecutorService) new DefaultsProvider(3).invoke();
        assertEquals("PostHogReplayThread", executor.submit(() -> Thread.currentThread().getName()).get());
        // Shutting the executor down keeps its thread from outliving the test.
        executor.shutdown();
        assertEquals("application/json; charset=utf-8", ((http.MediaType) new DefaultsProvider(4).invoke()).mediaType.toString());
    }
}
