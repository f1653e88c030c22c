package app.bridge;

import static org.junit.Assert.*;

import android.os.Looper;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import tasks.*;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableMiscTest {
	List<String> log = new ArrayList<>();

	@Test
	public void kinds() {
		new TaskRunnable(3, new timing.PeriodicTask(new android.os.Handler(Looper.getMainLooper()), 100) {
			public void update() { log.add("u"); }
		}).run();
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		new TaskRunnable(10, (work.DeferredWork) () -> log.add("w")).run();
		new TaskRunnable(11, (sync.SyncTask) () -> log.add("s")).run();
		new TaskRunnable(new recycler.ItemHolder(), 0).run();
		assertEquals(List.of("u", "u", "u", "w", "s"), log);
	}

	@Test
	public void drainsTasks() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		TaskDispatcher d = new TaskDispatcher(pool);
		TaskInfo q = new TaskInfo("Q");
		d.ready.add(new RunnableTask("a", q, () -> log.add("a")));
		d.ready.add(new RunnableTask("b", q, () -> { throw new IllegalStateException(); }));
		d.ready.add(new RunnableTask("c", q, () -> log.add("c")));
		StreamHandler h = new StreamHandler() {
			public void publish(LogRecord r) { log.add(r.getMessage().substring(2, 4)); }
		};
		TaskDispatcher.logger.setLevel(Level.FINE);
		TaskDispatcher.logger.addHandler(h);
		assertThrows(IllegalStateException.class, new TaskRunnable(4, d)::run);
		pool.shutdown();
		pool.awaitTermination(5, TimeUnit.SECONDS);
		TaskDispatcher.logger.removeHandler(h);
		assertEquals(List.of("st", "a", "fi", "st", "fa", "st", "c", "fi"), log);
	}
}
