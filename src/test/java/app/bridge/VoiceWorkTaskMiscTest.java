package app.bridge;

import static org.junit.Assert.*;

import actions.PendingAction;
import android.os.HandlerThread;
import counters.PendingCounter;
import executors.SerialExecutor;
import java.util.*;
import latch.RefCounter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import queue.ActionQueue;

@RunWith(RobolectricTestRunner.class)
public class VoiceWorkTaskMiscTest {
    List<Object> log = new ArrayList<>();

    @Test
    public void actionQueueAndSerialExecutor() {
        ActionQueue q = new ActionQueue();
        q.pendingActions.add(new PendingAction(() -> log.add(1)));
        q.pendingActions.add(new PendingAction(() -> { throw new IllegalStateException(); }));
        assertThrows(IllegalStateException.class, new VoiceWorkTask(1, q)::run);
        q.blocker = this;
        new VoiceWorkTask(1, q).run();
        assertEquals(List.of(1), log);
        assertEquals(1, q.pendingActions.size());

        SerialExecutor s = new SerialExecutor(log::add);
        s.tasks.addAll(List.of((Runnable) () -> log.add("a"), (Runnable) () -> log.add("b")));
        new VoiceWorkTask(2, s).run();
        ((Runnable) log.get(2)).run();
        s.running.set(true);
        new VoiceWorkTask(2, s).run();
        assertEquals(List.of("a", "b"), List.of(log.get(1), log.get(3)));
        assertEquals(4, log.size());
    }

    @Test
    public void countersAndSmallKinds() throws Exception {
        RefCounter c = new RefCounter(1);
        new VoiceWorkTask(11, c).run();
        new VoiceWorkTask(11, c).run();
        assertTrue(c.closed);
        assertEquals(0, c.count);
        new VoiceWorkTask(11, c = new RefCounter(0)).run();
        assertTrue(c.error instanceof IllegalStateException);

        PendingCounter p = new PendingCounter(1, () -> log.add("done"));
        new VoiceWorkTask(15, p).run();
        assertEquals("-1", assertThrows(IllegalStateException.class, new VoiceWorkTask(15, p)::run).getMessage());
        new VoiceWorkTask(7, (jobs.PendingJob) () -> log.add("job")).run();
        new VoiceWorkTask(18, null).run();
        assertEquals(List.of("done", "job"), log);

        HandlerThread t = new HandlerThread("w");
        t.start();
        new VoiceWorkTask(12, t).run();
        t.join(5000);
        assertFalse(t.isAlive());
    }
}
