/*
 * Exercises VoiceWorkTask kinds across many collaborators. These include action queues, a serial
 * executor, reference and pending counters, process lifecycle dispatch, engine prefetch, a draw
 * loop, and player messages. Others cover listener release, bandwidth samples, render resets,
 * video surface release, push registration, replay queue flush and legacy queue upload. Each test
 * builds its collaborator in a known state, runs the task with the matching kind and checks that
 * state or the shared log.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import actions.PendingAction;
import android.graphics.SurfaceTexture;
import android.os.*;
import android.view.Surface;
import androidx.lifecycle.*;
import com.posthog.internal.PostHogQueueInterface;
import drawing.DrawLoop;
import events.LegacyEventQueue;
import executors.SerialExecutor;
import flutterhost.EngineHolder;
import integrations.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import latch.RefCounter;
import listeners.ListenerRegistry;
import metrics.MetricsCollector;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import playback.*;
import player.*;
import render.*;
import setup.AnalyticsConfig;
import source.PeriodId;
import tracking.CollectorHandle;
import util.ListenerEntry;
import video.VideoSurface;
import com.posthog.android.PostHogAndroidConfig;
import posthog.PostHogApi;
import androidx.lifecycle.ProcessLifecycleOwner;

@RunWith(RobolectricTestRunner.class)
public class VoiceWorkTaskTest {
    List<Object> log = new ArrayList<>();
    final int[] calls = {0};

    /**
     * Builds a process lifecycle owner with the given resumed and started counts, runs kind 8 and
     * returns the events it dispatched. It also checks that mStopSent matches whether ON_STOP was
     * sent.
     */
    private List<Lifecycle.Event> events(int resumed, int started) {
        ArrayList<Lifecycle.Event> events = new ArrayList<>();
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        owner.mResumedCounter = resumed;
        owner.mStartedCounter = started;
        owner.mRegistry.observers.add(events::add);
        new VoiceWorkTask(8, owner).run();
        assertEquals(events.contains(Lifecycle.Event.ON_STOP), owner.mStopSent);
        return events;
    }

    @Test
    public void kinds() throws Exception {
        queue.ActionQueue q = new queue.ActionQueue();
        q.pendingActions.add(new PendingAction(() -> log.add(1)));
        q.pendingActions.add(new PendingAction(() -> { throw new IllegalStateException(); }));
        // The first action logs and the second one's exception escapes the run.
        assertThrows(IllegalStateException.class, new VoiceWorkTask(1, q)::run);
        q.blocker = this;
        // With a blocker set, kind 1 does nothing, so one action stays queued.
        new VoiceWorkTask(1, q).run();
        assertEquals(1, q.pendingActions.size());
        // The inner executor logs each runnable it receives, so log.get(2) is the next step the
        // serial executor submitted.
        SerialExecutor s = new SerialExecutor(log::add);
        s.tasks.addAll(List.of((Runnable) () -> log.add("a"), (Runnable) () -> log.add("b")));
        new VoiceWorkTask(2, s).run();
        ((Runnable) log.get(2)).run();
        s.running.set(true);
        // With running already set, kind 2 submits nothing more.
        new VoiceWorkTask(2, s).run();
        assertEquals("[1, a, " + log.get(2) + ", b]", log.toString());
        log.clear();
        RefCounter c = new RefCounter(1);
        // Two runs on a counter created with 1 are expected to leave it closed at 0.
        new VoiceWorkTask(11, c).run();
        new VoiceWorkTask(11, c).run();
        assertTrue(c.closed && c.count == 0);
        // A counter created with 0 records an IllegalStateException in error instead of throwing.
        new VoiceWorkTask(11, c = new RefCounter(0)).run();
        assertTrue(c.error instanceof IllegalStateException);
        counters.PendingCounter p = new counters.PendingCounter(1, () -> log.add("done"));
        // The pending counter reaches zero and runs its completion, so a further run throws with
        // the message -1.
        new VoiceWorkTask(15, p).run();
        assertEquals("-1", assertThrows(IllegalStateException.class, new VoiceWorkTask(15, p)::run).getMessage());
        new VoiceWorkTask(7, (jobs.PendingJob) () -> log.add("job")).run();
        // Kind 18 with a null target must run without failing.
        new VoiceWorkTask(18, null).run();
        assertEquals(List.of("done", "job"), log);
        HandlerThread t = new HandlerThread("w");
        t.start();
        // Kind 12 is expected to quit the handler thread, which then ends within the join timeout.
        new VoiceWorkTask(12, t).run();
        t.join(5000);
        assertFalse(t.isAlive());
    }

    @Test
    public void pausesThenStops() {
        // With nothing resumed or started, pause and then stop are sent. One started holder
        // prevents the stop, and one resumed holder suppresses both events.
        assertEquals(Arrays.asList(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), events(0, 0));
        assertEquals(Arrays.asList(Lifecycle.Event.ON_PAUSE), events(0, 1));
        assertEquals(Arrays.asList(), events(1, 0));
    }

    @Test
    public void prefetchesStopsAndHandsFalse() {
        // Kind 3 prefetches through the engine holder, and kind 14 hands false to its consumer.
        new VoiceWorkTask(3, new EngineHolder(() -> log.add("fonts"))).run();
        new VoiceWorkTask(14, (io.flutter.plugin.platform.h_2) log::add).run();
        assertEquals(Arrays.asList("fonts", false), log);
        DrawLoop loop = new DrawLoop(() -> log.add("frame"));
        loop.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        new VoiceWorkTask(13, loop).run();
        int frames = log.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms the loop has drawn more than three frames, and once kind 13 stops it,
        // another 100 ms adds none.
        assertTrue(frames > 3);
        assertEquals(frames, log.size());
    }

    @Test
    public void deliversMessages() {
        QueuedMessage ok = new QueuedMessage((type, payload) -> log.add(payload), 7, "x");
        new VoiceWorkTask(4, ok).run();
        QueuedMessage bad = new QueuedMessage((t, p) -> { throw new PlaybackFailure("x"); }, 1, null);
        // A playback failure thrown by the handler comes back as the cause of the runtime
        // exception.
        assertTrue(assertThrows(RuntimeException.class, new VoiceWorkTask(4, bad)::run).getCause() instanceof PlaybackFailure);
        PendingMessage bad2 = new PendingMessage((t, p) -> { throw new PlayerFailure("x"); }, 1, null);
        assertThrows(RuntimeException.class, new VoiceWorkTask(21, bad2)::run);
        // Each message is marked processed even when its handler throws, and both failures are
        // logged under the player's internal tag.
        assertTrue(log.contains("x") && ok.processed && bad.processed && bad2.processed);
        assertEquals(2, ShadowLog.getLogsForTag("ExoPlayerImplInternal").size());
    }

    @Test
    public void releaseAfterEvent1028() {
        Map<Object, Set<Integer>> flushed = new HashMap<>();
        ListenerRegistry reg = new ListenerRegistry(flushed::put);
        reg.entries.add(new ListenerEntry("live"));
        // Kind 23 on a collector flushes event 1028 for its listener, clears the entries and
        // releases the registry.
        new VoiceWorkTask(23, new MetricsCollector(reg)).run();
        assertTrue(reg.entries.isEmpty() && reg.released);
        ListenerRegistry reg5 = new ListenerRegistry(flushed::put);
        reg5.entries.add(new ListenerEntry("hub"));
        // Kind 5 on the analytics hub flushes event 1028 for its own listener and releases its
        // registry in the same way.
        new VoiceWorkTask(5, new analytics.AnalyticsHub(reg5)).run();
        assertEquals(Map.of("live", Set.of(1028), "hub", Set.of(1028)), flushed);
        assertTrue(reg5.released);
    }

    @Test
    public void bandwidthSampleUsesLastPeriod() {
        MetricsCollector c = new MetricsCollector(new ListenerRegistry(null));
        // Before any period queue exists, the event 1006 sample is recorded with no period.
        new VoiceWorkTask(new CollectorHandle(c), 0, 0L, 0L).run();
        assertNull(c.eventTimes.get(1006).period);
        PeriodId last = new PeriodId("b");
        c.periodTracker.mediaPeriodQueue = new collect.FrozenList(new PeriodId("a"), last);
        // With periods a and b queued, kind 20 attributes the sample to the last one, b.
        new VoiceWorkTask(20, new CollectorHandle(c)).run();
        assertSame(last, c.eventTimes.get(1006).period);
    }

    @Test
    public void resetsRenderCallsAndDetachesSurfaceOnce() {
        RenderMonitor m = new RenderMonitor(new RenderMonitor.Owner());
        m.owner.state = new RenderState();
        m.elapsedMs = 300000L;
        // With 300000 ms elapsed, kind 6 is expected to flag the state for reset and zero the
        // elapsed time.
        new VoiceWorkTask(6, m).run();
        assertTrue(((RenderState) m.owner.state).needsReset && m.elapsedMs == 0L);
        // Kinds 9, 10 and 22 each call their single-method target once, in order.
        new VoiceWorkTask(9, (media.SessionController) () -> log.add(9)).run();
        new VoiceWorkTask(10, (loaders.DataLoader) () -> log.add(10)).run();
        new VoiceWorkTask(22, (PlaybackController) () -> log.add(22)).run();
        SurfaceTexture texture = new SurfaceTexture(0);
        Surface surface = new Surface(texture);
        VideoSurface v = new VideoSurface(texture, surface);
        v.listeners.add(new SurfaceListener(log::add));
        // Releasing the surface twice must notify listeners only once, with null, invalidate the
        // surface and null both fields.
        new VoiceWorkTask(99, v).run();
        new VoiceWorkTask(99, v).run();
        assertEquals(Arrays.asList(9, 10, 22, null), log);
        assertFalse(surface.isValid());
        assertTrue(v.surface == null && v.texture == null);
    }

    @Test
    public void registersPushOnlyWithMessagingClass() {
        // Per the test name, only the messaging class name leads to register, and the plain String
        // name leaves a single host log message instead.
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
        // The proxy counts every call on the queue interface, so a count of 1 means kind 17 made
        // exactly one call.
        new VoiceWorkTask(17, new replay.ReplayHolder((PostHogQueueInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PostHogQueueInterface.class}, (proxy, method, args) -> calls[0]++))).run();
        assertEquals(1, calls[0]);
    }

    @Test
    public void flushesLegacyQueueFile() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Responses are served in order: 200, then 304, then 400.
        for (int status : new int[] {200, 304, 400}) server.enqueue(new MockResponse().setResponseCode(status));
        AnalyticsConfig config = new AnalyticsConfig(log::add);
        config.storagePrefix = Files.createTempDirectory("legacy").toString();
        config.queueName = "events";
        config.maxBatchSize = 2;
        File file = new File(config.storagePrefix, "events.tmp");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        // Each record is a 4-byte length followed by its JSON bytes, and the null entry writes an
        // object that cannot be parsed.
        for (String event : new String[] {"a", null, "b", "c"}) {
            String json = event == null ? "{" : "{\"event\":\"" + event + "\",\"distinct_id\":\"u\"}";
            out.writeInt(json.length());
            out.writeBytes(json);
        }
        out.close();
        LegacyEventQueue queue = new LegacyEventQueue(config, new PostHogApi(new PostHogAndroidConfig("k", "http://127.0.0.1:" + server.getPort())));
        // a, b sent (the unreadable entry deleted); c kept on 304, dropped on 400.
        new VoiceWorkTask(19, queue).run();
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("\"a\"") && body.contains("\"b\"") && !body.contains("\"c\""));
        // After the first run only c's record is left: 4 length bytes plus its 31-byte JSON.
        assertEquals(4 + 31, file.length());
        new VoiceWorkTask(19, queue).run();
        assertEquals(0, file.length());
        // The three requests used up the 200, 304 and 400 responses, and the second run leaves the
        // file empty.
        assertEquals(3, server.getRequestCount());
        server.shutdown();
    }
}
