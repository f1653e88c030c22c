package app.bridge;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import replay.ReplaySession;

@RunWith(RobolectricTestRunner.class)
public class ValueProviderAnalyticsTest {
    @Test
    public void buildsSerializerAndChecksSink() {
        StringWriter out = new StringWriter();
        ((push.Serializer) new ValueProvider(3, new core.Host(m -> {})).get()).writer.write(Map.of("a", 1), Map.class, out);
        assertEquals("{\"a\":1}", out.toString());
        assertEquals(false, new ValueProvider(7, new ReplaySession(new ReplaySession.State(new Object()))).get());
    }
}
