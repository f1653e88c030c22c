package app.bridge;

import static org.junit.Assert.*;

import com.posthog.internal.PostHogQueueInterface;
import events.LegacyEventQueue;
import integrations.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.*;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import setup.AnalyticsConfig;

@RunWith(RobolectricTestRunner.class)
public class VoiceWorkTaskAnalyticsTest {
    final List<String> log = new ArrayList<>();
    final int[] calls = {0};

    @Test
    public void registersPushOnlyWithMessagingClass() {
        for (String name : new String[] {"com.google.firebase.messaging.FirebaseMessaging", "java.lang.String"}) {
            new VoiceWorkTask(16, new PushTask(new PushRegistrar(name, new core.Host(log::add)) {
                public void register() {
                    calls[0]++;
                }
            })).run();
        }
        assertEquals(1, calls[0]);
        assertEquals(1, log.size());
    }

    @Test
    public void flushesReplayQueue() {
        new VoiceWorkTask(17, new replay.ReplayHolder((PostHogQueueInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PostHogQueueInterface.class}, (proxy, method, args) -> calls[0]++))).run();
        assertEquals(1, calls[0]);
    }

    @Test
    public void flushesLegacyQueueFile() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        for (int status : new int[] {200, 304, 400}) server.enqueue(new MockResponse().setResponseCode(status));
        AnalyticsConfig config = new AnalyticsConfig(log::add);
        config.storagePrefix = Files.createTempDirectory("legacy").toString();
        config.queueName = "events";
        config.maxBatchSize = 2;
        File file = new File(config.storagePrefix, "events.tmp");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        for (String event : new String[] {"a", null, "b", "c"}) {
            String json = event == null ? "{" : "{\"event\":\"" + event + "\",\"distinct_id\":\"u\"}";
            out.writeInt(json.length());
            out.writeBytes(json);
        }
        out.close();
        LegacyEventQueue queue = new LegacyEventQueue(config, new G2.f_2(new n3.d_2("k", "http://127.0.0.1:" + server.getPort())));
        // a, b sent (the unreadable entry deleted); c kept on 304, dropped on 400.
        new VoiceWorkTask(19, queue).run();
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("\"a\"") && body.contains("\"b\"") && !body.contains("\"c\""));
        assertEquals(4 + 31, file.length());
        new VoiceWorkTask(19, queue).run();
        assertEquals(0, file.length());
        assertEquals(3, server.getRequestCount());
        server.shutdown();
    }
}
