package app.bridge;

import static org.junit.Assert.*;

import frames.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import registry.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskMiscTest {
	@Test
	public void kinds() {
		Registry r = new Registry();
		template.KeyManager m = new template.KeyManager();
		Callback cb = new Callback() {};
		new BackgroundTask(new Entry("k", "v"), r, cb, 2).run();
		new BackgroundTask(new pairs.Pair("k", "w"), m, cb, 4).run();
		assertEquals("v w", r.values.get("k") + " " + m.values.get("k"));
		assertSame(cb, m.callbacks.get("k"));
		Session s = new Session(new Store());
		Owner o = new Owner(s);
		Frame f = new Frame();
		new BackgroundTask(new Holder(o), "cam", reader(f, 3), 3).run();
		assertSame(f, s.flushed.remove(3));
		s.store.frames.map.put(1, f);
		s.pending = true;
		new BackgroundTask(new Holder(o), "mic", reader(null, 5), 3).run();
		assertEquals("mic", o.name);
		assertEquals(java.util.Map.of(1, f), s.flushed);
	}

	static Reader reader(Frame f, int i) {
		return new Reader() {
			public Frame frame() { return f; }
			public int index() { return i; }
		};
	}
}
