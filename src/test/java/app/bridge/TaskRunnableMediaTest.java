package app.bridge;

import static org.junit.Assert.*;

import android.os.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import playback.PlayerProgressTracker;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableMediaTest {
    Object item = "a";
    int state = 2;
    boolean playing;

    @Test
    public void pollsByPlaybackState() {
        List<Long> delays = new ArrayList<>();
        PlayerProgressTracker t = new PlayerProgressTracker(new Handler(Looper.getMainLooper()) {
            public boolean sendMessageAtTime(Message msg, long at) {
                return delays.add(at - SystemClock.uptimeMillis());
            }
        }, new media.PlaybackPlayer() {
            public Object currentItem() { return item; }
            public int playbackState() { return state; }
            public boolean isPlaying() { return playing; }
        });
        TaskRunnable r = new TaskRunnable(1, t);
        r.run();
        state = 3;
        playing = true;
        item = "b";
        r.run();
        assertEquals("b", t.shownItem);
        playing = false;
        r.run();
        state = 4;
        r.run();
        assertEquals(List.of(200L, 500L, 1000L), delays);
    }
}
