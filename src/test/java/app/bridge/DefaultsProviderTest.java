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
        assertEquals(32 * 1024 * 1024, new DefaultsProvider(1).get());
        assertEquals(1, ((pools.Pool) new DefaultsProvider(2).get()).capacity);
    }

    @Test
    public void replayExecutorAndJsonMediaType() throws Exception {
        ScheduledExecutorService executor = (ScheduledExecutorService) new DefaultsProvider(3).get();
        assertEquals("PostHogReplayThread", executor.submit(() -> Thread.currentThread().getName()).get());
        executor.shutdown();
        assertEquals("application/json; charset=utf-8", ((http.MediaType) new DefaultsProvider(4).get()).mediaType.toString());
    }
}
