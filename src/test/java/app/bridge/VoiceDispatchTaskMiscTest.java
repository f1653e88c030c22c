package app.bridge;

import static org.junit.Assert.*;

import dispatch.TaskQueue;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scheduling.Scheduler;

@RunWith(RobolectricTestRunner.class)
public class VoiceDispatchTaskMiscTest {
    ArrayList<Object> log = new ArrayList<>();

    @Test
    public void workerDrainsThenYields() {
        TaskQueue q = new TaskQueue(new Scheduler() {
            public boolean needsDispatch() { return true; }
            public void dispatch(TaskQueue queue, Runnable r) { log.add(r); }
        });
        for (int i = 0; i < 20; i++) q.queue.add(() -> log.add("t"));
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> log.add(e));
        RuntimeException boom = new RuntimeException();
        VoiceDispatchTask w = new VoiceDispatchTask(1, (Runnable) () -> { throw boom; }, q);
        w.run();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertSame(boom, log.get(0));
        assertEquals(17, log.size());
        assertSame(w, log.get(16));
        assertEquals(4, q.queue.size());
    }

    @Test
    public void defaultHandsValueToConsumer() {
        new VoiceDispatchTask(9, (functions.ValueConsumer) log::add, "v").run();
        assertEquals(java.util.List.of("v"), log);
    }
}
