/*
 * Packs five unrelated callbacks into one Function1, picked by kind. The target and extra fields
 * hold the objects each callback needs, and invoke's argument supplies the value for each call.
 * Kind 0 turns recording commands into channel notifications on the UI thread. Kind 1 hooks draw
 * and layout listeners onto a new decor view for session replay. Kind 2 builds an OTLP-style JSON
 * logs payload and posts it, and kinds 3 and 4 stream a Gson-serialized event batch or flags
 * request into an output stream. Any other kind, including the 5 set by the registrar constructor,
 * retries a pending push-token DELETE, and every normal return is Unit.
 */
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

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import com.posthog.android.PostHogAndroidConfig;
import com.posthog.android.internal.MainHandler;
import com.posthog.android.replay.DecorViewDrawCallback;
import com.posthog.android.replay.LayoutChangeListener;
import com.posthog.android.replay.PostHogReplayIntegration;
import com.posthog.android.replay.WindowDrawCallback;
import com.posthog.android.replay.internal.FrameState;
import com.posthog.android.replay.internal.NextDrawListener;
import com.posthog.android.replay.internal.NextDrawListenerKt;
import com.posthog.android.replay.internal.ViewTreeSnapshotStatus;
import posthog.PostHogApi;
import posthog.PostHogDateProvider;
import posthog.PostHogSerializer;
import posthog.RequestBodyWriter;
import posthog.logs.LogRecord;
import posthog.logs.LogSeverity;
import posthog.logs.OtlpAttributes;
import posthog.push.PushRegistration;
import posthog.push.PushSubscription;
import posthog.push.PushTokenRegistrar;

public final class DispatchFunction implements Function1, RecordingListener {
    /**
     * Selects the branch in invoke. Values 0 to 4 pick the matching case, and any other value,
     * such as the 5 set by the registrar constructor, runs the push unregister branch.
     */
    public final int kind;
    /**
     * The object the chosen branch works on, cast inside invoke to that branch's type:
     * MainActivity, PostHogReplayIntegration, PostHogApi or PushTokenRegistrar.
     */
    public final Object target;
    /**
     * The second input for each branch: the MethodChannel, Window, lazily built resource
     * attributes, event batch, flags request or pending push registration.
     */
    public final Object extra;

    /**
     * Nothing here ties kind to the types of target and extra, so they must match the casts in the
     * chosen case or invoke fails with ClassCastException.
     */
    public DispatchFunction(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * The argument's meaning depends on kind: a command string, a decor view, a list of log
     * records, an output stream or a path string.
     */
    @Override
    public final Object invoke(Object value) {
        try {
            switch (this.kind) {
                case 0: {
                    Activity mainActivity = (MainActivity) this.target;
                    MethodChannel notifier = (MethodChannel) this.extra;
                    String command = (String) value;
                    Intrinsics.checkNotNullParameter(command, "event");
                    // Only these two exact command strings send a notification, and any other
                    // string is ignored but still returns Unit.
                    if (command.equals("startRecording")) {
                        // The channel call is posted through runOnUiThread because Flutter
                        // platform channel messages are sent from the main thread.
                        mainActivity.runOnUiThread(new RecordEventRunnable(notifier, 0));
                    } else if (command.equals("stopRecording")) {
                        mainActivity.runOnUiThread(new RecordEventRunnable(notifier, 1));
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    PostHogReplayIntegration sessionReplay = (PostHogReplayIntegration) this.target;
                    PostHogAndroidConfig config = sessionReplay.config;
                    Window window = (Window) this.extra;
                    View view = (View) value;
                    Intrinsics.checkNotNullParameter(view, "decorView");
                    try {
                        // One FrameState is shared by the decor and window draw callbacks and the
                        // layout listener, so all three work on the same frame state.
                        FrameState frameCounter = new FrameState();
                        MainHandler mainHandler = sessionReplay.mainHandler;
                        PostHogDateProvider dateProvider = config.dateProvider;
                        // Calling getClass() on a null sessionReplayConfig throws, and the catch
                        // below logs that failure instead of propagating it.
                        config.sessionReplayConfig.getClass();
                        DecorViewDrawCallback decorListener = new DecorViewDrawCallback(sessionReplay, view, frameCounter);
                        WindowDrawCallback windowListener = new WindowDrawCallback(sessionReplay, frameCounter, view, window);
                        Intrinsics.checkNotNullParameter(dateProvider, "dateProvider");
                        // The NextDrawListener is built with both callbacks, the main handler and
                        // the date provider, but it is only registered below if the view is
                        // attached.
                        NextDrawListener drawListener = new NextDrawListener(view, mainHandler, dateProvider, decorListener, windowListener);
                        // The draw listener is added only while the view is alive and attached. The layout
                        // listener below is added in every case.
                        if (NextDrawListenerKt.isAliveAndAttachedToWindow(view)) {
                            ViewTreeObserver drawObserver = view.getViewTreeObserver();
                            if (drawObserver != null) {
                                drawObserver.addOnDrawListener(drawListener);
                            }
                        }
                        LayoutChangeListener layoutListener = new LayoutChangeListener(frameCounter);
                        ViewTreeObserver layoutObserver = view.getViewTreeObserver();
                        if (layoutObserver != null) {
                            layoutObserver.addOnGlobalLayoutListener(layoutListener);
                        }
                        // The draw listener, layout listener and frame state are stored together
                        // under the decor view in decorViews, so they can be looked up by that
                        // view later.
                        ViewTreeSnapshotStatus listenerPair = new ViewTreeSnapshotStatus(drawListener, layoutListener, frameCounter);
                        sessionReplay.decorViews.put(view, listenerPair);
                    } catch (Throwable e) {
                        // Any failure during setup is logged and swallowed, so this branch still
                        // returns Unit.
                        config.logger.log("Session Replay onDecorViewReady failed: " + e + '.');
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    PostHogApi exporter = (PostHogApi) this.target;
                    Lazy entry = (Lazy) this.extra;
                    Iterable records = (List) value;
                    Intrinsics.checkNotNullParameter(records, "records");
                    // Reading the Lazy computes the resource attributes on first use and reuses
                    // the same map for later batches.
                    Map resourceAttributes = (Map) entry.getValue();
                    Intrinsics.checkNotNullParameter(resourceAttributes, "resourceAttributes");
                    PostHogAndroidConfig config = exporter.config;
                    String name = config.sdkName;
                    String version = config.sdkVersion;
                    Intrinsics.checkNotNullParameter(name, "sdkName");
                    Intrinsics.checkNotNullParameter(version, "sdkVersion");
                    // The resource attributes are copied into a new map before the SDK name and
                    // version are added, so the lazily built map is left unchanged and these two
                    // keys override any same-named entries.
                    LinkedHashMap attrs = new LinkedHashMap();
                    attrs.putAll(resourceAttributes);
                    attrs.put("telemetry.sdk.name", name);
                    attrs.put("telemetry.sdk.version", version);
                    // Presized from the record count when records is a Collection, otherwise from
                    // the default of 10.
                    ArrayList logRecords = new ArrayList(CollectionsKt.collectionSizeOrDefault(records, 10));
                    for (LogRecord record : (Iterable<LogRecord>) records) {
                        Intrinsics.checkNotNullParameter(record, "record");
                        LogSeverity severity = record.severity;
                        Collection featureFlags = record.featureFlags;
                        LinkedHashMap recordAttrs = new LinkedHashMap();
                        String distinctId = record.distinctId;
                        // Each optional field becomes an attribute only when it is non-null, so
                        // absent values leave no key.
                        if (distinctId != null) {
                            recordAttrs.put("posthogDistinctId", distinctId);
                        }
                        String sessionId = record.sessionId;
                        if (sessionId != null) {
                            recordAttrs.put("sessionId", sessionId);
                        }
                        String screenName = record.screenName;
                        if (screenName != null) {
                            recordAttrs.put("screen.name", screenName);
                        }
                        String appState = record.appState;
                        if (appState != null) {
                            recordAttrs.put("app.state", appState);
                        }
                        // An empty feature flag collection leaves the feature_flags key out
                        // entirely.
                        if (!featureFlags.isEmpty()) {
                            recordAttrs.put("feature_flags", featureFlags);
                        }
                        // record.attributes is added last, so its entries overwrite the named keys set
                        // above.
                        recordAttrs.putAll(record.attributes);
                        Map logRecord = new LinkedHashMap();
                        // These keys follow the OTLP JSON log record layout, with times in Unix
                        // nanoseconds.
                        logRecord.put("timeUnixNano", record.timeUnixNano);
                        logRecord.put("observedTimeUnixNano", record.observedTimeUnixNano);
                        logRecord.put("severityNumber", severity.number);
                        logRecord.put("severityText", severity.text);
                        String body = record.body;
                        logRecord.put("body", MapsKt.mapOf(new Pair("stringValue", body)));
                        // When no attributes were collected, the attributes key is omitted rather
                        // than sent as an empty list.
                        if (!recordAttrs.isEmpty()) {
                            logRecord.put("attributes", OtlpAttributes.toAttributeList(recordAttrs));
                        }
                        String traceId = record.traceId;
                        if (traceId != null) {
                            logRecord.put("traceId", traceId);
                        }
                        String spanId = record.spanId;
                        if (spanId != null) {
                            logRecord.put("spanId", spanId);
                        }
                        Number flags = record.flags;
                        if (flags != null) {
                            // flags is sent as an int, and a null value leaves the key out.
                            logRecord.put("flags", flags.intValue());
                        }
                        logRecords.add(logRecord);
                    }
                    // The payload nests one resourceLogs entry that holds the resource and
                    // scopeLogs, and one scope entry that holds the SDK name, the version and
                    // every log record. For example, three records produce one resource, one scope
                    // and a logRecords list of three.
                    Pair[] resourceLog = new Pair[2];
                    ArrayList resourceAttrList = OtlpAttributes.toAttributeList(attrs);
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
                    // The API key is appended to the host path as the token query parameter.
                    String url = exporter.host() + "/i/v1/logs?token=" + config.apiKey;
                    exporter.send(exporter.makeRequest(url, "POST", new RequestBodyWriter(exporter, payload, url, 1)), false);
                    break;
                }
                case 3: {
                    PostHogApi exporter = (PostHogApi) this.target;
                    List batch = (List) this.extra;
                    // The caller supplies the stream and keeps ownership of it, so it is flushed
                    // here but not closed.
                    OutputStream stream = (OutputStream) value;
                    Intrinsics.checkNotNullParameter(stream, "it");
                    PostHogSerializer serializer = exporter.config.serializer();
                    Charset charset = Charsets.UTF_8;
                    // The JSON is written as UTF-8 through an 8192-character buffer.
                    OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
                    Writer bufferedWriter = new BufferedWriter(writer, 8192);
                    // The TypeToken passes the generic list type to Gson, so each element is
                    // serialized as a PostHogEvent.
                    serializer.gson.toJson(batch, new TypeToken<List<PostHogEvent>>() {}.getType(), bufferedWriter);
                    // The buffered writer is never closed, so without this flush its last
                    // characters would never reach the stream.
                    bufferedWriter.flush();
                    break;
                }
                case 4: {
                    PostHogApi exporter = (PostHogApi) this.target;
                    PostHogFlagsRequest request = (PostHogFlagsRequest) this.extra;
                    OutputStream stream = (OutputStream) value;
                    Intrinsics.checkNotNullParameter(stream, "it");
                    PostHogSerializer serializer = exporter.config.serializer();
                    Charset charset = Charsets.UTF_8;
                    OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
                    Writer bufferedWriter = new BufferedWriter(writer, 8192);
                    // Same streaming as the batch case, for a single flags request.
                    serializer.gson.toJson(request, new TypeToken<PostHogFlagsRequest>() {}.getType(), bufferedWriter);
                    bufferedWriter.flush();
                    break;
                }
                default: {
                    PushTokenRegistrar registrar = (PushTokenRegistrar) this.target;
                    PushRegistration record = (PushRegistration) this.extra;
                    String path = (String) value;
                    // Nothing runs unless n is false and the registrar's pending registration
                    // still equals this record, so a record that has been replaced is skipped.
                    if (!registrar.n && Intrinsics.areEqual(registrar.pending(), record)) {
                        PushSubscription current = registrar.subscription();
                        // When the record's distinct id and app id are the current ones, the record is cleared
                        // without any DELETE request.
                        if (current != null && Intrinsics.areEqual(record.distinctId(), registrar.identity.distinctId()) && Intrinsics.areEqual(record.appId(), current.appId())) {
                            registrar.clearPending(record);
                        } else {
                            try {
                                PostHogApi api = registrar.api;
                                String distinctId = record.distinctId();
                                String deviceToken = record.deviceToken();
                                String appId = record.appId();
                                Intrinsics.checkNotNullParameter(distinctId, "distinctId");
                                Intrinsics.checkNotNullParameter(deviceToken, "deviceToken");
                                Intrinsics.checkNotNullParameter(appId, "appId");
                                // The path passed to invoke goes straight to sendPushToken along
                                // with the DELETE method.
                                api.sendPushToken("DELETE", distinctId, deviceToken, appId, path);
                                // The pending record is cleared only after the request returns
                                // without throwing.
                                registrar.clearPending(record);
                                registrar.config.logger.log("Push notification token unregistered successfully.");
                            } catch (Throwable e) {
                                // An error that is not a PostHogApiError has no status code and
                                // takes the retry branch below, which leaves the record pending.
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
                                    // the next launch. For example, 400 or 404 clear the record and
                                    // drop it.
                                    if (statusValue == null || status.intValue() != 401) {
                                        registrar.clearPending(record);
                                        registrar.config.logger.log(new StringBuilder("Push unregister failed (status ")
                                                .append(statusValue == null ? "none" : statusValue).append("): ").append(e)
                                                .append(". Dropping (best-effort).").toString());
                                    } else {
                                        registrar.config.logger.log("Push unregister failed (401): " + e
                                                + ". Keeping intent for next launch.");
                                    }
                                } else {
                                    // Reached for errors without a status, for 429 and for any 5xx
                                    // such as 503, and in each of these cases the record stays
                                    // pending.
                                    registrar.config.logger.log("Push unregister failed: " + e + ". Will retry on flush/next launch.");
                                }
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any throwable from a branch, checked or unchecked, leaves invoke unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the push unregister function with kind 5, which invoke handles in its default branch.
     * The boolean argument is not stored.
     */
    public DispatchFunction(PushTokenRegistrar registrar, PushRegistration record, boolean unusedFlag) {
        this.kind = 5;
        this.target = registrar;
        this.extra = record;
    }

    // rethrows checked exceptions from the writers without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is and
        // no return value is ever produced.
        throw (T) thrown;
    }
}
