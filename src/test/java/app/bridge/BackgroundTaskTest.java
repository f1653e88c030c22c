/*
 * Checks BackgroundTask, whose behaviour is chosen by the trailing kind number. The kinds cover
 * media-period queue updates, storing entries and key pairs with callbacks, flushing frames into a
 * session, removing replay layout listeners, applying layout state by registered id, and
 * persisting a push subscription. Host messages go into the shared log so tests can count them.
 * Src reads uid and timeline on every call, so a test can change what the player reports between
 * runs.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.view.*;
import frames.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import keycontext.KeyContext;
import keyset.*;
import kotlin.LazyKt;
import layout.LayoutController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import playercontext.KeysetContext;
import push.*;
import registry.*;
import template.KeyTemplate;
import com.posthog.android.PostHogAndroidConfig;
import com.posthog.android.internal.MainHandler;
import com.posthog.android.replay.PostHogReplayIntegration;
import media.MediaPeriodQueueTracker;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    final List<String> log = new ArrayList<>();
    final core.Host host = new core.Host(log::add);
    /**
     * Reassigning uid during a test changes the current period that Src reports to later task
     * runs.
     */
    Object uid = "b", timeline = new Object();

    class Src implements playback.PlaybackPlayer, player.Player {
        public Object currentPeriodUid() { return uid; }
        public Object state() { return timeline; }
    }

    /**
     * Builds a Reader over a fixed frame and index, so kind 3 can be given a known frame or none
     * at all.
     */
    static Reader reader(Frame f, int i) {
        return new Reader() {
            public Frame frame() { return f; }
            public int index() { return i; }
        };
    }

    @Test
    public void queueUpdate() {
        KeyContext ctx = new KeyContext(new Src());
        KeyTemplate a = new KeyTemplate("a"), b = new KeyTemplate("b"), r = new KeyTemplate("r");
        // Kind 1 with keys a, b and template r is expected to make a the playing period, r the
        // reading period and b the current player period.
        new BackgroundTask(new playback.KeysetManager(ctx), (KeysetReader) () -> new KeyList(a, b), r, 1).run();
        MediaPeriodQueueTracker t = ctx.mediaPeriodQueueTracker;
        assertEquals(List.of(a, r, b), List.of(t.playingMediaPeriod, t.readingMediaPeriod, t.currentPlayerMediaPeriod));
        // An empty key list is expected to empty the queue, while the timelines map still holds
        // the timeline recorded for a, r and b.
        new BackgroundTask(new playback.KeysetManager(ctx), (KeysetReader) KeyList::new, new KeyTemplate("x"), 1).run();
        assertEquals(List.of(), t.mediaPeriodQueue);
        assertEquals(Map.of(a, timeline, r, timeline, b, timeline), t.timelines);
        // second copy: the current period is built only once
        KeysetContext ctx2 = new KeysetContext(new Src());
        KeyDefinition c = new KeyDefinition("a"), d = new KeyDefinition("b");
        player.KeysetHolder holder = new player.KeysetHolder(ctx2);
        new BackgroundTask(holder, (KeysetReader) () -> new KeyList(c), c, 9).run();
        new BackgroundTask(holder, (KeysetReader) () -> new KeyList(d), d, 9).run();
        // After uid switches to "a", the expected result has d as the current player period and c
        // as the playing period.
        uid = "a";
        new BackgroundTask(holder, (KeysetReader) () -> new KeyList(c), c, 9).run();
        assertEquals(List.of(d, c), List.of(ctx2.mediaPeriodQueueTracker.currentPlayerMediaPeriod, ctx2.mediaPeriodQueueTracker.playingMediaPeriod));
    }

    @Test
    public void kinds() {
        Registry r = new Registry();
        template.KeyManager m = new template.KeyManager();
        Callback cb = new Callback() {};
        // Kind 2 stores the entry in the registry and kind 4 stores the pair in the key manager,
        // with the callback kept under the same key "k".
        new BackgroundTask(new Entry("k", "v"), r, cb, 2).run();
        new BackgroundTask(new pairs.Pair("k", "w"), m, cb, 4).run();
        assertEquals("v w", r.values.get("k") + " " + m.values.get("k"));
        assertSame(cb, m.callbacks.get("k"));
        Session s = new Session(new Store());
        Owner o = new Owner(s);
        Frame f = new Frame();
        // With a frame from the reader, kind 3 is expected to place that frame in the session's
        // flushed map under index 3.
        new BackgroundTask(new Holder(o), "cam", reader(f, 3), 3).run();
        assertSame(f, s.flushed.remove(3));
        // The session is now pending and the reader yields no frame, so the frames already in the
        // store are flushed instead and the owner takes the new name.
        s.store.frames.map.put(1, f);
        s.pending = true;
        new BackgroundTask(new Holder(o), "mic", reader(null, 5), 3).run();
        assertEquals("mic", o.name);
        assertEquals(Map.of(1, f), s.flushed);
    }

    @Test
    public void removesReplayListeners() {
        Window window = Robolectric.setupActivity(android.app.Activity.class).getWindow();
        View decor = window.getDecorView();
        PostHogAndroidConfig config = new PostHogAndroidConfig("key", "http://127.0.0.1");
        // Replay needs both a replay config and a date provider before attaching succeeds, as the
        // first, failing attach in DispatchFunctionTest shows.
        config.sessionReplayConfig = config.dateProvider = System::currentTimeMillis;
        PostHogReplayIntegration replay = new PostHogReplayIntegration(config, new MainHandler());
        // The DispatchFunction attaches the replay listeners and kind 5 then removes them, so a
        // later global layout must leave layoutChanged false.
        new DispatchFunction(1, replay, window).invoke(decor);
        new BackgroundTask(decor, replay.decorViews.get(decor), new LayoutController(host), 5).run();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(replay.decorViews.get(decor).frameCounter.layoutChanged);
    }

    @Test
    public void appliesStateOnlyForRegisteredId() {
        LayoutController controller = new LayoutController(host);
        controller.attached = controller.flagged = controller.active = true;
        // Id "b" is not registered, so only flagged is cleared and active stays set.
        new BackgroundTask(controller, new AppRegistry(true, Set.of("a")), "b", 6).run();
        assertFalse(controller.flagged);
        assertTrue(controller.active);
        controller.flagged = true;
        // With the registered id "a", both flagged and active are cleared.
        new BackgroundTask(controller, new AppRegistry(true, Set.of("a")), "a", 6).run();
        assertFalse(controller.flagged || controller.active);
    }

    @Test
    public void persistsAndResubscribes() throws Exception {
        // The file sits in a push subdirectory that does not exist yet, so reading it back later
        // proves that persisting created the directory.
        File file = new File(Files.createTempDirectory("push").toFile(), "push/pending.json");
        int[] calls = {0, 0};
        // The override counts forced resubscribes in calls[0], and the finisher lambda counts its
        // own invocations in calls[1].
        SubscriptionStore store = new SubscriptionStore(host, LazyKt.lazyOf(file), new Subscription("app", "blocked")) {
            public void resubscribe(boolean force) {
                calls[0] += force ? 1 : 0;
            }
        };
        store.failures = 3;
        // Each id runs kind 7 once. The expected results show that only "app" is persisted, the
        // failure count is reset to 0, one forced resubscribe happens, the finisher runs for both
        // ids and exactly one host message is logged.
        for (String id : new String[] {"other", "app"}) new BackgroundTask(store, Set.of(id), (core.Finisher) () -> calls[1]++, 7).run();
        assertEquals("{\"id\":\"app\"}", Files.readString(file.toPath()));
        assertEquals(0, store.failures);
        assertArrayEquals(new int[] {1, 2}, calls);
        assertEquals(1, log.size());
    }
}
