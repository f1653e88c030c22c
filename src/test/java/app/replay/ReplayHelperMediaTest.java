package app.replay;

import static app.replay.ReplayHelper.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import java.io.*;
import loading.*;
import media.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import startup.StartupClock;

@RunWith(RobolectricTestRunner.class)
public class ReplayHelperMediaTest {
    @Test
    public void retryPolicy() {
        RetryFailure notFound = new RetryFailure(new ResponseCodeException(404), 1);
        assertEquals(300000L, getRetryPolicy(new RetryCounter(2, 0, 2, 0), notFound).exclusionDurationMs);
        assertEquals(2, getRetryPolicy(new RetryCounter(2, 1, 2, 0), notFound).type);
        assertNull(getRetryPolicy(new RetryCounter(1, 0, 1, 0), notFound));
    }

    @Test
    public void retryDelay() {
        for (IOException fatal : new IOException[] {new failures.FatalLoadException("x"), new FileNotFoundException(),
                new NonRetryableException("x"), new RecordingListener(new IllegalStateException()),
                new IOException(new RuntimeException(new SourceException(2008)))}) {
            assertEquals(-Long.MAX_VALUE, getRetryDelay(new RetryFailure(fatal, 1)));
        }
        assertEquals(2000L, getRetryDelay(new RetryFailure(new SourceException(2000), 3)));
        assertEquals(5000L, getRetryDelay(new RetryFailure(new IOException(), 9)));
        assertEquals(6, new ReplayHelper(20).mapRetryCount(7));
    }

    @Test
    public void startupTimeOnce() throws IOException {
        StartupClock.recorded = false;
        ReplayHelper helper = new ReplayHelper(20);
        helper.recordStartupTime();
        long first = SystemClock.uptimeMillis();
        SystemClock.sleep(5000);
        helper.recordStartupTime();
        assertEquals(first, StartupClock.startTime);
    }
}
