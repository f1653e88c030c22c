package app.bridge;

import static org.junit.Assert.*;

import com.google.crypto.tink.internal.p_2;
import java.util.*;
import keycontext.KeyContext;
import keyset.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import playercontext.KeysetContext;
import registry.KeyDefinition;
import template.KeyTemplate;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskMediaTest {
    Object uid = "b", timeline = new Object();

    class Src implements playback.PlaybackPlayer, player.Player {
        public Object currentPeriodUid() { return uid; }
        public Object state() { return timeline; }
    }

    @Test
    public void queueUpdate() {
        KeyContext ctx = new KeyContext(new Src());
        KeyTemplate a = new KeyTemplate("a"), b = new KeyTemplate("b"), r = new KeyTemplate("r");
        new BackgroundTask(new playback.KeysetManager(ctx), (KeysetReader) () -> new KeyList(a, b), r, 1).run();
        p_2 t = ctx.builder;
        assertEquals(List.of(a, r, b), List.of(t.f, t.g_3, t.e));
        new BackgroundTask(new playback.KeysetManager(ctx), (KeysetReader) KeyList::new, new KeyTemplate("x"), 1).run();
        assertEquals(List.of(), t.c);
        assertEquals(Map.of(a, timeline, r, timeline, b, timeline), t.timelines);
        // second copy: the current period is built only once
        KeysetContext ctx2 = new KeysetContext(new Src());
        KeyDefinition c = new KeyDefinition("a"), d = new KeyDefinition("b");
        player.KeysetHolder holder = new player.KeysetHolder(ctx2);
        new BackgroundTask(holder, (KeysetReader) () -> new KeyList(c), c, 9).run();
        new BackgroundTask(holder, (KeysetReader) () -> new KeyList(d), d, 9).run();
        uid = "a";
        new BackgroundTask(holder, (KeysetReader) () -> new KeyList(c), c, 9).run();
        assertEquals(List.of(d, c), List.of(ctx2.builder.e, ctx2.builder.f));
    }
}
