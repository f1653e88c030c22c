package app.bridge;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.posthog.PostHogEvent;
import com.posthog.internal.PostHogApiError;
import com.posthog.internal.PostHogFlagsRequest;
import io.flutter.plugin.common.MethodChannel;
import com.calvotix.say2go.MainActivity;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import u3.O_2;
import u3.P_2;
import u3.X_2;
import u3.n0_2;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * A single function object whose behaviour is chosen by kind. 0 forwards record events, 1 attaches
 * session replay listeners to a decor view, 2 exports log records, 3 and 4 serialize a batch or a
 * flags request to a stream, and any other kind unregisters a push token.
 */
public final class DispatchFunction implements Function1, RecordingListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public DispatchFunction(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        try {
            switch (this.kind) {
                case 0: {
                    Activity mainActivity = (MainActivity) this.target;
                    MethodChannel notifier = (MethodChannel) this.extra;
                    String command = (String) value;
                    Intrinsics.checkNotNullParameter(command, "event");
                    if (command.equals("startRecording")) {
                        // Listener callbacks are posted to the UI thread. Commands other than the
                        // two shown are ignored.
                        mainActivity.runOnUiThread(new RecordEventRunnable(notifier, 0));
                    } else if (command.equals("stopRecording")) {
                        mainActivity.runOnUiThread(new RecordEventRunnable(notifier, 1));
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    p3.l_2 sessionReplay = (p3.l_2) this.target;
                    n3.d_2 config = sessionReplay.b;
                    Window window = (Window) this.extra;
                    View view = (View) value;
                    Intrinsics.checkNotNullParameter(view, "decorView");
                    try {
                        q3.h_2 frameCounter = new q3.h_2();
                        Y3.a_2 nativeLibLocation = sessionReplay.c;
                        u3.E_2 dateProvider = config.O;
                        config.U.getClass();
                        p3.d_2 decorListener = new p3.d_2(sessionReplay, view, frameCounter);
                        p3.e_2 windowListener = new p3.e_2(sessionReplay, frameCounter, view, window);
                        Intrinsics.checkNotNullParameter(dateProvider, "dateProvider");
                        q3.d_2 drawListener = new q3.d_2(view, nativeLibLocation, dateProvider, decorListener, windowListener);
                        // The draw listener is added only when O4.l_2.B(view) holds. The layout
                        // listener below is added in every case.
                        if (O4.l_2.B(view)) {
                            ViewTreeObserver drawObserver = view.getViewTreeObserver();
                            if (drawObserver != null) {
                                drawObserver.addOnDrawListener(drawListener);
                            }
                        }
                        p3.f_2 layoutListener = new p3.f_2(frameCounter);
                        ViewTreeObserver layoutObserver = view.getViewTreeObserver();
                        if (layoutObserver != null) {
                            layoutObserver.addOnGlobalLayoutListener(layoutListener);
                        }
                        q3.g_2 listenerPair = new q3.g_2(drawListener, layoutListener, frameCounter);
                        // Both listeners and the frame counter are stored keyed by the decor view.
                        sessionReplay.d_3.put(view, listenerPair);
                    } catch (Throwable e) {
                        // A failure here is only logged, and the function still returns normally.
                        config.A.a("Session Replay onDecorViewReady failed: " + e + '.');
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    G2.f_2 exporter = (G2.f_2) this.target;
                    Lazy entry = (Lazy) this.extra;
                    Iterable records = (List) value;
                    Intrinsics.checkNotNullParameter(records, "records");
                    Map resourceAttributes = (Map) entry.getValue();
                    Intrinsics.checkNotNullParameter(resourceAttributes, "resourceAttributes");
                    m3.l_2 config = (n3.d_2) exporter.o;
                    String name = config.D;
                    String version = config.E;
                    Intrinsics.checkNotNullParameter(name, "sdkName");
                    Intrinsics.checkNotNullParameter(version, "sdkVersion");
                    LinkedHashMap attrs = new LinkedHashMap();
                    // Resource attributes are copied first, so the SDK name and version put next
                    // overwrite any keys with the same names.
                    attrs.putAll(resourceAttributes);
                    attrs.put("telemetry.sdk.name", name);
                    attrs.put("telemetry.sdk.version", version);
                    ArrayList logRecords = new ArrayList(CollectionsKt.collectionSizeOrDefault(records, 10));
                    for (y3.a_2 record : (Iterable<y3.a_2>) records) {
                        Intrinsics.checkNotNullParameter(record, "record");
                        y3.b_2 severity = record.b;
                        Collection featureFlags = record.j;
                        LinkedHashMap recordAttrs = new LinkedHashMap();
                        String distinctId = record.g;
                        if (distinctId != null) {
                            recordAttrs.put("posthogDistinctId", distinctId);
                        }
                        String sessionId = record.h;
                        if (sessionId != null) {
                            recordAttrs.put("sessionId", sessionId);
                        }
                        String screenName = record.i;
                        if (screenName != null) {
                            recordAttrs.put("screen.name", screenName);
                        }
                        String appState = record.k;
                        if (appState != null) {
                            recordAttrs.put("app.state", appState);
                        }
                        // An empty feature flag collection is left out of the attributes.
                        if (!featureFlags.isEmpty()) {
                            recordAttrs.put("feature_flags", featureFlags);
                        }
                        // record.c is added last, so its entries overwrite the named keys set
                        // above.
                        recordAttrs.putAll(record.c);
                        Map logRecord = new LinkedHashMap();
                        logRecord.put("timeUnixNano", record.l);
                        logRecord.put("observedTimeUnixNano", record.m);
                        logRecord.put("severityNumber", severity.n);
                        logRecord.put("severityText", severity.o);
                        String body = record.a;
                        logRecord.put("body", MapsKt.mapOf(new Pair("stringValue", body)));
                        // The attributes key is omitted when a record has no attributes at all.
                        if (!recordAttrs.isEmpty()) {
                            logRecord.put("attributes", u.l_2.v(recordAttrs));
                        }
                        String traceId = record.d;
                        if (traceId != null) {
                            logRecord.put("traceId", traceId);
                        }
                        String spanId = record.e;
                        if (spanId != null) {
                            logRecord.put("spanId", spanId);
                        }
                        Number flags = record.f;
                        if (flags != null) {
                            logRecord.put("flags", flags.intValue());
                        }
                        logRecords.add(logRecord);
                    }
                    // Builds {resourceLogs: [{resource: {attributes}, scopeLogs: [{scope: {name,
                    // version}, logRecords}]}]}.
                    Pair[] resourceLog = new Pair[2];
                    ArrayList resourceAttrList = u.l_2.v(attrs);
                    Map resource = MapsKt.mapOf(new Pair("attributes", resourceAttrList));
                    resourceLog[0] = new Pair("resource", resource);
                    Pair[] scopeLog = new Pair[2];
                    Map scope = MapsKt.mapOf(new Pair("name", name), new Pair("version", version));
                    scopeLog[0] = new Pair("scope", scope);
                    scopeLog[1] = new Pair("logRecords", logRecords);
                    List scopeLogs = CollectionsKt.listOf(MapsKt.mapOf(scopeLog));
                    resourceLog[1] = new Pair("scopeLogs", scopeLogs);
                    List resourceLogs = CollectionsKt.listOf(MapsKt.mapOf(resourceLog));
                    Map payload = MapsKt.mapOf(new Pair("resourceLogs", resourceLogs));
                    // The token is sent as a query parameter on the logs endpoint.
                    String url = exporter.F() + "/i/v1/logs?token=" + config.y;
                    exporter.q(exporter.L(url, "POST", new b3.b_2(exporter, payload, url, 1)), false);
                    break;
                }
                case 3: {
                    G2.f_2 exporter = (G2.f_2) this.target;
                    List batch = (List) this.extra;
                    OutputStream stream = (OutputStream) value;
                    Intrinsics.checkNotNullParameter(stream, "it");
                    n0_2 serializer = ((n3.d_2) exporter.o).c();
                    Charset charset = Charsets.UTF_8;
                    OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
                    // The writer is flushed but never closed, so buffered bytes reach the stream
                    // while the caller keeps ownership of it.
                    Writer bufferedWriter = new BufferedWriter(writer, 8192);
                    serializer.a.k(batch, new TypeToken<List<PostHogEvent>>() {}.getType(), bufferedWriter);
                    bufferedWriter.flush();
                    break;
                }
                case 4: {
                    G2.f_2 exporter = (G2.f_2) this.target;
                    PostHogFlagsRequest request = (PostHogFlagsRequest) this.extra;
                    OutputStream stream = (OutputStream) value;
                    Intrinsics.checkNotNullParameter(stream, "it");
                    n0_2 serializer = ((n3.d_2) exporter.o).c();
                    Charset charset = Charsets.UTF_8;
                    OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
                    Writer bufferedWriter = new BufferedWriter(writer, 8192);
                    serializer.a.k(request, new TypeToken<PostHogFlagsRequest>() {}.getType(), bufferedWriter);
                    bufferedWriter.flush();
                    break;
                }
                default: {
                    X_2 registrar = (X_2) this.target;
                    P_2 record = (P_2) this.extra;
                    String path = (String) value;
                    // Nothing happens once registrar.n is set, or when this record is no longer
                    // the registrar's current one.
                    if (!registrar.n && Intrinsics.areEqual(registrar.c(), record)) {
                        O_2 current = registrar.d();
                        // When the record's c() equals registrar.d.e() and its a() equals
                        // current.b(), b(record) runs without any DELETE request.
                        if (current != null && Intrinsics.areEqual(record.c(), registrar.d.e()) && Intrinsics.areEqual(record.a(), current.b())) {
                            registrar.b(record);
                        } else {
                            try {
                                G2.f_2 api = registrar.b;
                                String distinctId = record.c();
                                String deviceToken = record.b();
                                String appId = record.a();
                                Intrinsics.checkNotNullParameter(distinctId, "distinctId");
                                Intrinsics.checkNotNullParameter(deviceToken, "deviceToken");
                                Intrinsics.checkNotNullParameter(appId, "appId");
                                api.Z("DELETE", distinctId, deviceToken, appId, path);
                                registrar.b(record);
                                registrar.a.A.a("Push notification token unregistered successfully.");
                            } catch (Throwable e) {
                                boolean isHttpError = e instanceof PostHogApiError;
                                Integer status = null;
                                Object statusValue = null;
                                PostHogApiError httpError;
                                if (isHttpError) {
                                    httpError = (PostHogApiError) e;
                                } else {
                                    httpError = null;
                                }
                                if (httpError != null) {
                                    status = httpError.getStatusCode();
                                    statusValue = status;
                                }
                                int code;
                                // rate limits and server errors are retried later, other failures are not
                                if (isHttpError && (code = ((PostHogApiError) e).getStatusCode()) != 429 && (500 > code || code >= 600)) {
                                    // 401 is the only other HTTP status that keeps the record for
                                    // the next launch. For example, 400 or 404 call b(record) and
                                    // drop it.
                                    if (statusValue == null || status.intValue() != 401) {
                                        registrar.b(record);
                                        registrar.a.A.a(new StringBuilder("Push unregister failed (status ")
                                                .append(statusValue == null ? "none" : statusValue).append("): ").append(e)
                                                .append(". Dropping (best-effort).").toString());
                                    } else {
                                        registrar.a.A.a("Push unregister failed (401): " + e
                                                + ". Keeping intent for next launch.");
                                    }
                                } else {
                                    // Non-HTTP throwables end up here too, along with 429 and 5xx
                                    // responses.
                                    registrar.a.A.a("Push unregister failed: " + e + ". Will retry on flush/next launch.");
                                }
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked ones from the writers.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind 5 reaches the default branch of a(). The boolean is not stored.
     */
    public DispatchFunction(X_2 registrar, P_2 record, boolean unusedFlag) {
        this.kind = 5;
        this.target = registrar;
        this.extra = record;
    }

    // rethrows checked exceptions from the writers without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
