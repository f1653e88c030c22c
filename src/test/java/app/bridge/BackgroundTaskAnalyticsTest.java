package app.bridge;

import static org.junit.Assert.*;

import android.view.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import layout.LayoutController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import push.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskAnalyticsTest {
    final List<String> log = new ArrayList<>();
    final core.Host host = new core.Host(log::add);

    @Test
    public void removesReplayListeners() {
        Window window = Robolectric.setupActivity(android.app.Activity.class).getWindow();
        View decor = window.getDecorView();
        n3.d_2 config = new n3.d_2("key", "http://127.0.0.1");
        config.U = config.O = System::currentTimeMillis;
        p3.l_2 replay = new p3.l_2(config, new Y3.a_2());
        new DispatchFunction(1, replay, window).a(decor);
        new BackgroundTask(decor, replay.d_3.get(decor), new LayoutController(host), 5).run();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(replay.d_3.get(decor).frameCounter.layoutChanged);
    }

    @Test
    public void appliesStateOnlyForRegisteredId() {
        LayoutController controller = new LayoutController(host);
        controller.attached = controller.flagged = controller.active = true;
        new BackgroundTask(controller, new AppRegistry(true, Set.of("a")), "b", 6).run();
        assertFalse(controller.flagged);
        assertTrue(controller.active);
        controller.flagged = true;
        new BackgroundTask(controller, new AppRegistry(true, Set.of("a")), "a", 6).run();
        assertFalse(controller.flagged || controller.active);
    }

    @Test
    public void persistsAndResubscribes() throws Exception {
        File file = new File(Files.createTempDirectory("push").toFile(), "push/pending.json");
        int[] calls = {0, 0};
        SubscriptionStore store = new SubscriptionStore(host, () -> file, new Subscription("app", "blocked")) {
            public void resubscribe(boolean force) {
                calls[0] += force ? 1 : 0;
            }
        };
        store.failures = 3;
        for (String id : new String[] {"other", "app"}) new BackgroundTask(store, Set.of(id), (core.Finisher) () -> calls[1]++, 7).run();
        assertEquals("{\"id\":\"app\"}", Files.readString(file.toPath()));
        assertEquals(0, store.failures);
        assertArrayEquals(new int[] {1, 2}, calls);
        assertEquals(1, log.size());
    }
}
