package app.bridge;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.*;
import listeners.ListenerRegistry;
import metrics.MetricsCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import playback.*;
import player.*;
import render.*;
import source.PeriodId;
import tracking.CollectorHandle;
import util.ListenerEntry;
import video.VideoSurface;

@RunWith(RobolectricTestRunner.class)
public class VoiceWorkTaskMediaTest {
    List<Object> got = new ArrayList<>();

    @Test
    public void deliversMessages() {
        QueuedMessage ok = new QueuedMessage((type, payload) -> got.add(payload), 7, "x");
        new VoiceWorkTask(4, ok).run();
        QueuedMessage bad = new QueuedMessage((t, p) -> { throw new PlaybackFailure("x"); }, 1, null);
        assertTrue(assertThrows(RuntimeException.class, new VoiceWorkTask(4, bad)::run).getCause() instanceof PlaybackFailure);
        PendingMessage bad2 = new PendingMessage((t, p) -> { throw new PlayerFailure("x"); }, 1, null);
        assertThrows(RuntimeException.class, new VoiceWorkTask(21, bad2)::run);
        assertTrue(got.contains("x") && ok.processed && bad.processed && bad2.processed);
        assertEquals(2, ShadowLog.getLogsForTag("ExoPlayerImplInternal").size());
    }

    @Test
    public void releaseAfterEvent1028() {
        Map<Object, Set<Integer>> flushed = new HashMap<>();
        ListenerRegistry reg = new ListenerRegistry(flushed::put);
        reg.entries.add(new ListenerEntry("live"));
        new VoiceWorkTask(23, new MetricsCollector(reg)).run();
        assertTrue(reg.entries.isEmpty() && reg.released);
        ListenerRegistry reg5 = new ListenerRegistry(flushed::put);
        reg5.entries.add(new ListenerEntry("hub"));
        new VoiceWorkTask(5, new analytics.AnalyticsHub(reg5)).run();
        assertEquals(Map.of("live", Set.of(1028), "hub", Set.of(1028)), flushed);
        assertTrue(reg5.released);
    }

    @Test
    public void bandwidthSampleUsesLastPeriod() {
        MetricsCollector c = new MetricsCollector(new ListenerRegistry(null));
        new VoiceWorkTask(new CollectorHandle(c), 0, 0L, 0L).run();
        assertNull(c.eventTimes.get(1006).period);
        PeriodId last = new PeriodId("b");
        c.periodTracker.c = new collect.FrozenList(new PeriodId("a"), last);
        new VoiceWorkTask(20, new CollectorHandle(c)).run();
        assertSame(last, c.eventTimes.get(1006).period);
    }

    @Test
    public void resetsRenderCallsAndDetachesSurfaceOnce() {
        RenderMonitor m = new RenderMonitor(new RenderMonitor.Owner());
        m.owner.state = new RenderState();
        m.elapsedMs = 300000L;
        new VoiceWorkTask(6, m).run();
        assertTrue(((RenderState) m.owner.state).needsReset && m.elapsedMs == 0L);
        new VoiceWorkTask(9, (media.SessionController) () -> got.add(9)).run();
        new VoiceWorkTask(10, (loaders.DataLoader) () -> got.add(10)).run();
        new VoiceWorkTask(22, (PlaybackController) () -> got.add(22)).run();
        SurfaceTexture texture = new SurfaceTexture(0);
        Surface surface = new Surface(texture);
        VideoSurface v = new VideoSurface(texture, surface);
        v.listeners.add(new SurfaceListener(got::add));
        new VoiceWorkTask(99, v).run();
        new VoiceWorkTask(99, v).run();
        assertEquals(Arrays.asList(9, 10, 22, null), got);
        assertFalse(surface.isValid());
        assertTrue(v.surface == null && v.texture == null);
    }
}
