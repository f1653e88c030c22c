package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.lifecycle.*;
import drawing.DrawLoop;
import flutterhost.EngineHolder;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceWorkTaskUiTest {
    ArrayList<Object> log = new ArrayList<>();

    private List<f_2> events(int resumed, int started) {
        ArrayList<f_2> events = new ArrayList<>();
        r_2 owner = new r_2();
        owner.o = resumed;
        owner.n = started;
        owner.s.observers.add(events::add);
        new VoiceWorkTask(8, owner).run();
        assertEquals(events.contains(f_2.ON_STOP), owner.q);
        return events;
    }

    @Test
    public void pausesThenStops() {
        assertEquals(Arrays.asList(f_2.ON_PAUSE, f_2.ON_STOP), events(0, 0));
        assertEquals(Arrays.asList(f_2.ON_PAUSE), events(0, 1));
        assertEquals(Arrays.asList(), events(1, 0));
    }

    @Test
    public void prefetchesStopsAndHandsFalse() {
        new VoiceWorkTask(3, new EngineHolder(() -> log.add("fonts"))).run();
        new VoiceWorkTask(14, (io.flutter.plugin.platform.h_2) log::add).run();
        assertEquals(Arrays.asList("fonts", false), log);
        DrawLoop loop = new DrawLoop(() -> log.add("frame"));
        loop.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        new VoiceWorkTask(13, loop).run();
        int frames = log.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(frames > 3);
        assertEquals(frames, log.size());
    }
}
