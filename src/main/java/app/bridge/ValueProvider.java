/*
 * Produces a value or performs one action on each invoke, chosen by kind. The source object is
 * cast to what that kind needs. Results include Unit after a side effect, a provider authority
 * string, a new serializer, a lazy value, a cache directory, a fixed false, or a client copy with
 * redirects off. Any exception, checked ones included, is rethrown unchanged to the caller.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.calvotix.say2go.FloatingOverlayService;

import workers.Worker;

import requests.HttpRequestBuilder;

import clients.ClientHolder;

import http.ClientBuilder;
import http.NetworkClient;

import kotlin.Unit;

import core.Host;

import kotlin.jvm.functions.Function0;

import replay.ReplaySession;

import push.Serializer;

import registry.Task;
import kotlin.Lazy;

public final class ValueProvider implements Function0 {

    public final int kind;
    public final Object source;

    public ValueProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    ((FloatingOverlayService) this.source).collapsed = true;
                    return Unit.INSTANCE;
                case 1:
                    Worker worker = (Worker) this.source;
                    Thread thread = worker.thread;
                    if (thread != null) {
                        // This blocks the calling thread until the worker thread ends. A missing
                        // thread returns at once.
                        thread.join();
                    }
                    return Unit.INSTANCE;
                case 2:
                    HttpRequestBuilder httpRequestBuilder = (HttpRequestBuilder) this.source;
                    // The activity is preferred, with a fallback to the stored context. If both
                    // are null, the call below throws NullPointerException.
                    Context context = (Activity) httpRequestBuilder.activity;
                    if (context == null) {
                        context = (Context) httpRequestBuilder.context;
                    }
                    // The authority is the package name plus a fixed suffix.
                    return context.getPackageName() + ".flutter.share_provider";
                case 3:
                    return new Serializer((Host) this.source);
                case 4:
                    // This returns the lazy package info, computing it on first access.
                    return (PackageInfo) ((Lazy) this.source).getValue();
                case 5:
                    return ((Context) this.source).getCacheDir();
                case 6:
                    ((Task) this.source).run();
                    return Unit.INSTANCE;
                case 7:
                    ReplaySession replaySession = (ReplaySession) this.source;
                    // This only checks that the sink is non-null. The result is always false.
                    replaySession.state.sink.getClass();
                    return false;
                default:
                    ClientHolder clientHolder = (ClientHolder) this.source;
                    ClientBuilder clientBuilder = ((NetworkClient) clientHolder.client).newBuilder();
                    // This returns a copy of the held client that does not follow redirects,
                    // leaving the original unchanged.
                    clientBuilder.followRedirects = false;
                    return new NetworkClient(clientBuilder);
            }
        } catch (Throwable error) {
            // This rethrows the original throwable as is, not wrapped, for example an
            // InterruptedException from join.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions, such as the one from Thread.join, without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
