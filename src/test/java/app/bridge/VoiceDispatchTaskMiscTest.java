package app.bridge;

import static org.junit.Assert.*;

import dispatch.TaskQueue;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceDispatchTaskMiscTest {
	List<Object> log = new ArrayList<>();

	@Test
	public void kinds() {
		TaskQueue q = new TaskQueue(new scheduling.Scheduler() {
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
		assertSame(w, log.get(16));
		assertEquals(List.of(17, 4), List.of(log.size(), q.queue.size()));
		new VoiceDispatchTask(9, (functions.ValueConsumer) log::add, "v").run();
		assertEquals("v", log.get(17));
	}
}
