/*
 * Tests DispatchFunction kinds against a local MockWebServer and a PostHog config that points at
 * it. The kinds attach replay layout listeners to a decor view, post OTLP log records, write an
 * event batch and a flags request to a stream, and unregister a push token for a range of response
 * statuses. setUp starts the server on loopback before building the config URL from its port, and
 * tearDown shuts the server down after each test. Config log output goes into log so that reported
 * failures can be asserted.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.view.*;
import com.posthog.PostHogEvent;
import com.posthog.internal.PostHogFlagsRequest;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import kotlin.LazyKt;
import com.posthog.android.PostHogAndroidConfig;
import com.posthog.android.internal.MainHandler;
import com.posthog.android.replay.PostHogReplayIntegration;
import posthog.PostHogApi;
import posthog.logs.LogRecord;
import posthog.logs.LogSeverity;
import posthog.push.PushRegistration;
import posthog.push.PushSubscription;
import posthog.push.PushTokenRegistrar;

@RunWith(RobolectricTestRunner.class)
public class DispatchFunctionTest {
    final MockWebServer server = new MockWebServer();
    final List<String> log = new ArrayList<>();
    PostHogAndroidConfig config;
    PostHogApi api;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then supplies to the config
        // URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        config = new PostHogAndroidConfig("key", "http://127.0.0.1:" + server.getPort());
        config.logger = log::add;
        config.sdkName = "posthog-android";
        config.sdkVersion = "1.0";
        api = new PostHogApi(config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void attachesReplayListeners() {
        Window window = Robolectric.setupActivity(android.app.Activity.class).getWindow();
        View decor = window.getDecorView();
        PostHogReplayIntegration replay = new PostHogReplayIntegration(config, new MainHandler());
        new DispatchFunction(1, replay, window).invoke(decor);
        // With neither a replay config nor a date provider set, the first attach only logs a
        // failure.
        assertTrue(log.get(0).startsWith("Session Replay onDecorViewReady failed"));
        config.sessionReplayConfig = config.dateProvider = System::currentTimeMillis;
        // Once both are set, attaching succeeds and a dispatched global layout marks the frame
        // counter as changed.
        new DispatchFunction(1, replay, window).invoke(decor);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(replay.decorViews.get(decor).frameCounter.layoutChanged);
    }

    @Test
    public void postsOtlpLogs() throws Exception {
        server.enqueue(new MockResponse());
        LogRecord record = new LogRecord("hi", LogSeverity.WARN, Map.of(), null, null, 1, "u", null, null, List.of(), null, 5, 6);
        // The body is expected to carry WARN as severity number 13, with the message wrapped as an
        // OTLP string value.
        new DispatchFunction(2, api, LazyKt.lazyOf(Map.of())).invoke(List.of(record));
        RecordedRequest request = server.takeRequest();
        // The project key travels as the token query parameter on the logs path.
        assertEquals("/i/v1/logs?token=key", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"severityNumber\":13,\"severityText\":\"WARN\",\"body\":{\"stringValue\":\"hi\"}"));
    }

    @Test
    public void writesBatchAndFlagsRequest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DispatchFunction(3, api, List.of(new PostHogEvent("open", "u", null, new Date(), null, null, null, null, null))).invoke(out);
        new DispatchFunction(4, api, new PostHogFlagsRequest("key", "v", null, null, null, null, null, null)).invoke(out);
        // Both kinds write to the same stream, so the regex expects the batch's JSON array to be
        // followed directly by the flags request object.
        assertTrue(out.toString().matches("\\[\\{\"event\":\"open\",\"distinct_id\":\"u\".*}]\\{.*\"distinct_id\":\"v\".*"));
    }

    @Test
    public void unregistersPushToken() throws Exception {
        // After statuses 401, 429 and 503 the registrar is expected to keep a pending
        // registration, while after 200 and 404 it keeps none.
        int[] statuses = {200, 401, 429, 503, 404, 0};
        for (int status : statuses) {
            // Status 0: the record is still the current one, so it is dropped without a request.
            if (status > 0) server.enqueue(new MockResponse().setResponseCode(status));
            PushRegistration record = new PushRegistration("app", "token", status > 0 ? "old" : "new");
            PushTokenRegistrar registrar = new PushTokenRegistrar(config, api, () -> "new", new PushSubscription("app"), record);
            new DispatchFunction(registrar, record, false).invoke("/push");
            assertEquals(status == 401 || status == 429 || status == 503, registrar.pending() != null);
        }
        // Only the five non-zero statuses enqueue a response, so five requests are expected, and
        // the first one must be a DELETE.
        assertEquals(5, server.getRequestCount());
        assertEquals("DELETE", server.takeRequest().getMethod());
    }
}
