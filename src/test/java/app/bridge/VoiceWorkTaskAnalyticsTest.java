package app.bridge;

import static org.junit.Assert.*;

import com.posthog.PostHogEvent;
import com.posthog.internal.PostHogQueueInterface;
import core.Host;
import events.LegacyEventQueue;
import integrations.*;
import java.io.*;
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

    @Test
    public void registersPushOnlyWithMessagingClass() {
        int[] registered = {0};
        for (String name : new String[] {"com.google.firebase.messaging.FirebaseMessaging", "java.lang.String"}) {
            new VoiceWorkTask(16, new PushTask(new PushRegistrar(name, new Host(log::add)) {
                public void register() {
                    registered[0]++;
                }
            })).run();
        }
        assertEquals(1, registered[0]);
        assertEquals(List.of("Firebase Messaging not found on the classpath, skipping push token registration."), log);
    }

    @Test
    public void flushesReplayQueue() {
        int[] flushed = {0};
        new VoiceWorkTask(17, new replay.ReplayHolder(new PostHogQueueInterface() {
            public void add(PostHogEvent event) {}
            public void flush() { flushed[0]++; }
            public void start() {}
            public void stop() {}
            public void clear() {}
        })).run();
        assertEquals(1, flushed[0]);
    }

    @Test
    public void flushesLegacyQueueFile() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(304));
        server.enqueue(new MockResponse().setResponseCode(400));
        AnalyticsConfig config = new AnalyticsConfig(log::add);
        config.storagePrefix = Files.createTempDirectory("legacy").toString();
        config.queueName = "events";
        config.maxBatchSize = 2;
        File file = new File(config.storagePrefix, "events.tmp");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        for (String json : new String[] {"{\"event\":\"a\",\"distinct_id\":\"u\"}", "{", "{\"event\":\"b\",\"distinct_id\":\"u\"}", "{\"event\":\"c\",\"distinct_id\":\"u\"}"}) {
            out.writeInt(json.length());
            out.writeBytes(json);
        }
        out.close();
        LegacyEventQueue queue = new LegacyEventQueue(config, new G2.f_2(new n3.d_2("key", "http://127.0.0.1:" + server.getPort())));
        // Sent a and b (the unreadable entry is deleted), then c is kept on a 304.
        new VoiceWorkTask(19, queue).run();
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("\"event\":\"a\"") && body.contains("\"event\":\"b\"") && !body.contains("\"c\""));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"event\":\"c\""));
        assertEquals(4 + 32, file.length());
        // A 400 drops c.
        new VoiceWorkTask(19, queue).run();
        assertEquals(0, file.length());
        assertEquals(3, server.getRequestCount());
        server.shutdown();
    }
}
