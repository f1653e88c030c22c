package app.bridge;

import static org.junit.Assert.*;

import actions.PendingAction;
import android.os.HandlerThread;
import executors.SerialExecutor;
import java.util.*;
import latch.RefCounter;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceWorkTaskMiscTest {
	List<Object> log = new ArrayList<>();

	@Test
	public void kinds() throws Exception {
		queue.ActionQueue q = new queue.ActionQueue();
		q.pendingActions.add(new PendingAction(() -> log.add(1)));
		q.pendingActions.add(new PendingAction(() -> { throw new IllegalStateException(); }));
		assertThrows(IllegalStateException.class, new VoiceWorkTask(1, q)::run);
		q.blocker = this;
		new VoiceWorkTask(1, q).run();
		assertEquals(1, q.pendingActions.size());
		SerialExecutor s = new SerialExecutor(log::add);
		s.tasks.addAll(List.of((Runnable) () -> log.add("a"), (Runnable) () -> log.add("b")));
		new VoiceWorkTask(2, s).run();
		((Runnable) log.get(2)).run();
		s.running.set(true);
		new VoiceWorkTask(2, s).run();
		assertEquals("[1, a, " + log.get(2) + ", b]", log.toString());
		log.clear();
		RefCounter c = new RefCounter(1);
		new VoiceWorkTask(11, c).run();
		new VoiceWorkTask(11, c).run();
		assertTrue(c.closed && c.count == 0);
		new VoiceWorkTask(11, c = new RefCounter(0)).run();
		assertTrue(c.error instanceof IllegalStateException);
		counters.PendingCounter p = new counters.PendingCounter(1, () -> log.add("done"));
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
