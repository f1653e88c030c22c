package app.bridge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import com.posthog.PostHogEvent;
import com.posthog.internal.PostHogFlagsRequest;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import u3.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchFunctionAnalyticsTest {
    final MockWebServer server = new MockWebServer();
    final List<String> log = new ArrayList<>();
    n3.d_2 config;
    G2.f_2 api;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        config = new n3.d_2("key", "http://127.0.0.1:" + server.getPort());
        config.A = log::add;
        config.D = "posthog-android";
        config.E = "1.0";
        api = new G2.f_2(config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void attachesReplayListenersKeyedByDecorView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        p3.l_2 replay = new p3.l_2(config, new Y3.a_2());
        new DispatchFunction(1, replay, activity.getWindow()).a(decor);
        assertTrue(log.get(0).startsWith("Session Replay onDecorViewReady failed: java.lang.NullPointerException"));
        config.U = new Object();
        config.O = System::currentTimeMillis;
        new DispatchFunction(1, replay, activity.getWindow()).a(decor);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(replay.d_3.get(decor).frameCounter.layoutChanged);
    }

    @Test
    public void postsOtlpLogs() throws Exception {
        server.enqueue(new MockResponse());
        y3.a_2 record = new y3.a_2("hello", y3.b_2.WARN, new HashMap(), null, null, 1, "user", null, null,
                List.of("beta"), null, 5L, 6L);
        new DispatchFunction(2, api, (g4.i_2) () -> Map.of("service.name", "say2go")).a(List.of(record));
        RecordedRequest request = server.takeRequest();
        assertEquals("/i/v1/logs?token=key", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("{\"key\":\"telemetry.sdk.name\",\"value\":{\"stringValue\":\"posthog-android\"}}"));
        assertTrue(body, body.contains("\"severityNumber\":13,\"severityText\":\"WARN\",\"body\":{\"stringValue\":\"hello\"}"));
        assertTrue(body, body.contains("{\"key\":\"feature_flags\",\"value\":{\"arrayValue\":{\"values\":[{\"stringValue\":\"beta\"}]}}}"));
    }

    @Test
    public void writesBatchAndFlagsRequestAsJson() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PostHogEvent event = new PostHogEvent("opened", "user", null, new Date(0), null, null, null, null, null);
        new DispatchFunction(3, api, List.of(event)).a(out);
        assertTrue(out.toString(), out.toString().startsWith("[{\"event\":\"opened\",\"distinct_id\":\"user\""));
        out.reset();
        new DispatchFunction(4, api, new PostHogFlagsRequest("key", "user", null, null, null, null, null, null)).a(out);
        assertTrue(out.toString(), out.toString().contains("\"distinct_id\":\"user\""));
    }

    @Test
    public void unregistersPushTokenByStatus() throws Exception {
        int[] statuses = {200, 401, 429, 503, 404};
        boolean[] kept = {false, true, true, true, false};
        for (int i = 0; i < statuses.length; i++) {
            server.enqueue(new MockResponse().setResponseCode(statuses[i]));
            P_2 record = new P_2("app", "token", "old");
            X_2 registrar = new X_2(config, api, () -> "new", new O_2("app"), record);
            new DispatchFunction(registrar, record, false).a("/push_tokens");
            assertEquals("status " + statuses[i], kept[i], registrar.c() != null);
            assertEquals("DELETE", server.takeRequest().getMethod());
        }
        // A record that is still the current one is dropped without a request.
        P_2 record = new P_2("app", "token", "me");
        X_2 registrar = new X_2(config, api, () -> "me", new O_2("app"), record);
        new DispatchFunction(registrar, record, false).a("/push_tokens");
        assertNull(registrar.c());
        assertEquals(5, server.getRequestCount());
    }
}
