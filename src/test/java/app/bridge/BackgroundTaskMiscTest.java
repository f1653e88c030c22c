package app.bridge;

import static org.junit.Assert.*;

import frames.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import registry.*;
import template.KeyManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskMiscTest {
    @Test
    public void deferredRegistration() {
        Registry r = new Registry();
        KeyManager m = new KeyManager();
        Callback cb = new Callback() {};
        new BackgroundTask(new Entry("k", "v"), r, cb, 2).run();
        new BackgroundTask(new pairs.Pair("k", "w"), m, cb, 4).run();
        assertEquals("v", r.values.get("k"));
        assertEquals("w", m.values.get("k"));
        assertSame(cb, m.callbacks.get("k"));
    }

    @Test
    public void storesReadFrameAndFlushes() {
        Session s = new Session(new Store());
        Owner o = new Owner(s);
        Frame f = new Frame();
        new BackgroundTask(new Holder(o), "cam", reader(f, 3), 3).run();
        assertEquals("cam", o.name);
        assertSame(f, s.flushed.get(3));
        s.store.frames.map.put(1, f);
        s.pending = true;
        new BackgroundTask(new Holder(o), "mic", reader(null, 5), 3).run();
        assertEquals("mic", o.name);
        assertSame(f, s.flushed.get(1));
        assertNull(s.flushed.get(5));
    }

    static Reader reader(Frame f, int i) {
        return new Reader() {
            public Frame frame() { return f; }
            public int index() { return i; }
        };
    }
}
