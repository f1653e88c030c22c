package app.bridge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import core.Host;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import layout.LayoutController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import push.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskAnalyticsTest {
    final List<String> log = new ArrayList<>();
    final Host host = new Host(log::add);

    @Test
    public void removesReplayListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        View decor = activity.getWindow().getDecorView();
        n3.d_2 config = new n3.d_2("key", "http://127.0.0.1");
        config.U = new Object();
        config.O = System::currentTimeMillis;
        p3.l_2 replay = new p3.l_2(config, new Y3.a_2());
        new DispatchFunction(1, replay, activity.getWindow()).a(decor);
        q3.g_2 listeners = replay.d_3.get(decor);
        new BackgroundTask(decor, listeners, new LayoutController(host), 5).run();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(listeners.frameCounter.layoutChanged);
    }

    @Test
    public void clearsFlagAndAppliesStateOnlyForRegisteredId() {
        LayoutController controller = new LayoutController(host);
        controller.attached = controller.flagged = controller.active = true;
        new BackgroundTask(controller, new AppRegistry(true, Set.of("a")), "b", 6).run();
        assertFalse(controller.flagged);
        assertTrue(controller.active);
        controller.flagged = true;
        new BackgroundTask(controller, new AppRegistry(true, Set.of("a")), "a", 6).run();
        assertFalse(controller.flagged);
        assertFalse(controller.active);
    }

    @Test
    public void persistsAndResubscribesWhenAppIdBecomesRegisterable() throws Exception {
        File file = new File(Files.createTempDirectory("push").toFile(), "push/pending.json");
        boolean[] forced = {false};
        int[] finished = {0};
        SubscriptionStore store = new SubscriptionStore(host, () -> file, new Subscription("app", "blocked")) {
            public void resubscribe(boolean force) {
                forced[0] = force;
            }
        };
        store.failures = 3;
        store.backoffMillis = 500;
        store.scheduled = true;
        new BackgroundTask(store, Set.of("other"), (core.Finisher) () -> finished[0]++, 7).run();
        assertEquals(3, store.failures);
        new BackgroundTask(store, Set.of("app"), (core.Finisher) () -> finished[0]++, 7).run();
        assertEquals("{\"id\":\"app\"}", Files.readString(file.toPath()));
        assertNull(store.pending.content());
        assertEquals(0, store.failures + store.backoffMillis);
        assertFalse(store.scheduled);
        assertTrue(forced[0]);
        assertEquals(2, finished[0]);
        assertEquals("Push app_id app became registerable; re-registering.", log.get(0));
    }
}
