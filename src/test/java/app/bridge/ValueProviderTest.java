/*
 * Runs ValueProvider for each kind and checks the value it returns or the side effect it has.
 * These include a worker thread and a registry task, the share provider authority built from the
 * package name, an unwrapped lazy package info, the cache directory, a network client that does
 * not follow redirects, a JSON serializer and a replay session check.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.PackageInfo;
import http.*;
import java.io.StringWriter;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import replay.ReplaySession;
import kotlin.LazyKt;

@RunWith(RobolectricTestRunner.class)
public class ValueProviderTest {
    @Test
    public void kinds() {
        List<Object> log = new ArrayList<>();
        Context ctx = RuntimeEnvironment.getApplication();
        workers.Worker w = new workers.Worker();
        (w.thread = new Thread(() -> log.add("worked"))).start();
        // The expected log order shows the worker thread's entry landing before the kind 6 task
        // runs.
        new ValueProvider(1, w).invoke();
        new ValueProvider(6, (registry.Task) () -> log.add("task")).invoke();
        assertEquals(List.of("worked", "task"), log);
        requests.HttpRequestBuilder share = new requests.HttpRequestBuilder(0);
        share.context = ctx;
        // The authority is the package name followed by a fixed suffix.
        assertEquals(ctx.getPackageName() + ".flutter.share_provider", new ValueProvider(2, share).invoke());
        PackageInfo info = new PackageInfo();
        assertSame(info, new ValueProvider(4, LazyKt.lazyOf(info)).invoke());
        assertEquals(ctx.getCacheDir(), new ValueProvider(5, ctx).invoke());
        clients.ClientHolder holder = new clients.ClientHolder();
        holder.client = new NetworkClient(new ClientBuilder());
        // The client returned by kind 9 must have redirect following turned off.
        assertFalse(((NetworkClient) new ValueProvider(9, holder).invoke()).client.followRedirects());
    }

    @Test
    public void buildsSerializerAndChecksSink() {
        StringWriter out = new StringWriter();
        ((push.Serializer) new ValueProvider(3, new core.Host(m -> {})).invoke()).writer.write(Map.of("a", 1), Map.class, out);
        assertEquals("{\"a\":1}", out.toString());
        // Kind 7 on a fresh replay session is expected to return false.
        assertEquals(false, new ValueProvider(7, new ReplaySession(new ReplaySession.State(new Object()))).invoke());
    }
}
