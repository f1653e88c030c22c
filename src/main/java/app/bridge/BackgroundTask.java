/*
 * Runs one of nine unrelated jobs, chosen by kind. Each job takes three untyped objects that its
 * branch casts to the types it expects. Kind 0 pumps microphone audio into a web socket until its
 * dictation session goes inactive. Kind 1 and the default branch rebuild a period-queue tracker
 * from a freshly read key list. Kinds 2 and 4 forward a registration, kind 3 stores a frame and
 * flushes a session, kind 5 detaches view-tree listeners, kind 6 settles a layout controller's
 * flag and state, and kind 7 persists and re-registers a push subscription. Passing the wrong
 * object for a kind fails with ClassCastException inside run.
 */
package app.bridge;

import keyset.KeyList;
import keyset.KeyTypes;
import keyset.KeysetReader;

import params.Parameters;

import playback.KeysetManager;
import playback.PlaybackPlayer;

import keycontext.KeyContext;

import source.PlaybackSource;

import template.KeyManager;
import template.KeyTemplate;

import registry.Callback;
import registry.Entry;
import registry.KeyDefinition;
import registry.Registry;

import pairs.Pair;

import frames.Frame;
import frames.Holder;
import frames.Owner;
import frames.Reader;
import frames.Session;
import frames.Store;

import listeners.Listeners;

import layout.GlobalLayoutListener;
import layout.LayoutController;

import push.AppRegistry;
import push.Serializer;
import push.Subscription;
import push.SubscriptionStore;
import push.WriteOptions;

import core.Finisher;

import player.KeysetHolder;
import player.ParamSet;
import player.Player;

import playercontext.KeysetContext;

import support.Util;

import okio.ByteString;

import websocket.RealWebSocket;

import http.WebSocketListener;

import kotlin.text.Charsets;

import android.media.AudioRecord;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Set;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import media.MediaPeriodQueueTracker;
import androidx.core.view.ViewCompat;

public final class BackgroundTask implements Runnable {

    public final Object argument;
    public final int kind;
    public final Object secondArgument;
    public final Object target;

    /**
     * kind is the last parameter although it is stored first. The three objects are kept exactly
     * as given, and each branch reads them in its own order.
     */
    public BackgroundTask(Object target, Object argument, Object secondArgument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.secondArgument = secondArgument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DictationSession dictationSession = (DictationSession) this.target;
                AudioRecord audioRecord = (AudioRecord) this.argument;
                WebSocketListener webSocketListener = (WebSocketListener) this.secondArgument;
                // One 3200-byte buffer is reused for every read. This works because ByteString.of
                // copies the read range before the next read overwrites it.
                byte[] buffer = new byte[3200];
                // The loop polls the session's shared flag, so DictationSession.stop or
                // stopImmediately ends it at the next pass. A read that blocks delays that check.
                while (dictationSession.active.get()) {
                    int read = audioRecord.read(buffer, 0, 3200);
                    if (read > 0) {
                        try {
                            ((RealWebSocket) webSocketListener).sendFrame(2, ByteString.of(buffer, 0, read));
                            continue;
                        } catch (Exception ignored) {
                        }
                    } else if (read >= 0) {
                        // A zero-byte read goes straight back to reading. Only negative results,
                        // which AudioRecord returns for errors, reach the break.
                        continue;
                    }
                    // A failed send or a read error ends the stream.
                    break;
                }
                return;
            case 1:
                KeysetManager keysetManager = (KeysetManager) this.target;
                KeysetReader keysetReader = (KeysetReader) this.argument;
                KeyTemplate keyTemplate = (KeyTemplate) this.secondArgument;
                KeyContext keyContext = keysetManager.context;
                // The tracker's queue is replaced by the keys read here.
                KeyList keys = keysetReader.readKeys();
                MediaPeriodQueueTracker tracker = keyContext.mediaPeriodQueueTracker;
                PlaybackSource source = keyContext.source;
                // These getClass calls only force a NullPointerException when source or tracker is
                // null, before any tracker field is written.
                source.getClass();
                tracker.getClass();
                tracker.mediaPeriodQueue = KeyTypes.copyOf(keys);
                // With an empty list, the playing and reading entries keep their old values. With
                // keys [a, b], playing becomes a and reading becomes the supplied template.
                if (!keys.isEmpty()) {
                    tracker.playingMediaPeriod = (KeyTemplate) keys.get(0);
                    // A null template throws here, after the queue and the playing entry have
                    // already changed.
                    keyTemplate.getClass();
                    tracker.readingMediaPeriod = keyTemplate;
                }
                // An existing current entry is kept. Only when none is set is one looked up from
                // the new queue, the playing entry and the period.
                if (((KeyTemplate) tracker.currentPlayerMediaPeriod) == null) {
                    tracker.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(source, (KeyTypes) tracker.mediaPeriodQueue, (KeyTemplate) tracker.playingMediaPeriod, (Parameters) tracker.period);
                }
                // Timelines are refreshed last, from the player's state, so they see the queue and
                // entries set above.
                tracker.updateMediaPeriodTimelines(((PlaybackPlayer) source).state());
                return;
            case 2:
                Entry entry = (Entry) this.target;
                Registry registry = (Registry) this.argument;
                Callback callback = (Callback) this.secondArgument;
                // The entry's first and second parts are passed to the registry in that order,
                // with the callback.
                registry.register(entry.first, entry.second, callback);
                return;
            case 3:
                Holder holder = (Holder) this.target;
                String name = (String) this.argument;
                Reader reader = (Reader) this.secondArgument;
                Owner owner = (Owner) holder.owner.state;
                Session session = owner.session;
                // The name is set before the frame lookup, so it changes even when the reader has
                // no frame.
                owner.name = name;
                Frame frame = reader.frame();
                if (frame != null) {
                    Store store = session.store;
                    int index = reader.index();
                    // The frame is put into the store's map under the reader's index, and the
                    // session is marked pending.
                    store.frames.map.put(index, frame);
                    session.pending = true;
                }
                // flush runs in both cases, with or without a new frame.
                session.flush();
                return;
            case 4:
                Pair pair = (Pair) this.target;
                KeyManager keyManager = (KeyManager) this.argument;
                Callback callback2 = (Callback) this.secondArgument;
                keyManager.register(pair.first, pair.second, callback2);
                return;
            case 5:
                View view = (View) this.target;
                Listeners listeners = (Listeners) this.argument;
                LayoutController layoutController = (LayoutController) this.secondArgument;
                Intrinsics.checkNotNullParameter(view, "<this>");
                // Listeners are removed only from a view that is laid out and attached to a
                // window. Otherwise run does nothing and they stay registered.
                if (ViewCompat.isLaidOut(view) && view.isAttachedToWindow()) {
                    try {
                        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                        if (viewTreeObserver != null) {
                            // The draw listener removal is attempted whenever the observer exists.
                            // The global layout listener is removed only when one was set.
                            viewTreeObserver.removeOnDrawListener(listeners.drawListener);
                        }
                        GlobalLayoutListener globalLayoutListener = listeners.layoutListener;
                        if (globalLayoutListener != null) {
                            ViewTreeObserver layoutObserver = view.getViewTreeObserver();
                            if (layoutObserver != null) {
                                layoutObserver.removeOnGlobalLayoutListener(globalLayoutListener);
                            }
                        }
                        return;
                    } catch (Throwable error) {
                        // Any failure during removal is logged through the controller's logger and
                        // swallowed.
                        layoutController.config.logger.log("Removing the viewTreeObserver failed: " + error + '.');
                        return;
                    }
                }
                return;
            case 6:
                final LayoutController layoutController2 = (LayoutController) this.target;
                final AppRegistry appRegistry = (AppRegistry) this.argument;
                final String id = (String) this.secondArgument;
                // Every branch turns off a set flag via setEnabledFlag(false). applyState(false)
                // also runs only when the controller is attached, the registry exists and is
                // enabled, and the id is registered. For example, an attached controller with an
                // enabled registry and an unknown id only has its flag cleared.
                if (!layoutController2.isAttached()) {
                    if (layoutController2.flagged) {
                        layoutController2.setEnabledFlag(false);
                        return;
                    }
                    return;
                } else if (appRegistry == null || !appRegistry.enabled) {
                    if (layoutController2.flagged) {
                        layoutController2.setEnabledFlag(false);
                        return;
                    }
                    return;
                } else if (!appRegistry.isRegistered(id)) {
                    if (layoutController2.flagged) {
                        layoutController2.setEnabledFlag(false);
                        return;
                    }
                    return;
                } else {
                    if (layoutController2.flagged) {
                        layoutController2.setEnabledFlag(false);
                    }
                    layoutController2.applyState(false);
                    return;
                }
            case 7:
                SubscriptionStore subscriptionStore = (SubscriptionStore) this.target;
                Set set = (Set) this.argument;
                Finisher finisher = (Finisher) this.secondArgument;
                try {
                    // The current subscription is acted on only when its id is in the given set.
                    // Otherwise nothing changes apart from the finisher call.
                    Subscription current = subscriptionStore.current();
                    if (current != null && set.contains(current.id())) {
                        if (current.content() != null) {
                            // The copy becomes the pending value before any write, so it stays set
                            // even if persisting fails.
                            final Subscription copy = Subscription.copy(current, null);
                            subscriptionStore.pending = copy;
                            // When the file value is null, the write is skipped, but the counters
                            // below are still reset.
                            final File file = (File) subscriptionStore.file.getValue();
                            if (file != null) {
                                try {
                                    File parentFile = file.getParentFile();
                                    if (parentFile != null) {
                                        // Parent directories are created before the stream opens
                                        // in the file.
                                        parentFile.mkdirs();
                                    }
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    try {
                                        Serializer serializer = subscriptionStore.host.encoder();
                                        Charset charset = Charsets.UTF_8;
                                        final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charset);
                                        // The copy is written as UTF-8 text through an
                                        // 8192-character buffer with default write options. The
                                        // flush moves the buffered text into the file stream
                                        // before it is closed.
                                        final BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
                                        serializer.writer.write(copy, new WriteOptions().defaults, bufferedWriter);
                                        bufferedWriter.flush();
                                    } catch (Throwable writeError) {
                                        try {
                                            throw writeError;
                                        } finally {
                                            // On a write error, closeFinally closes the stream and
                                            // attaches any close failure to the original error.
                                            // That error is then rethrown to the outer catch.
                                            CloseableKt.closeFinally(fileOutputStream, writeError);
                                        }
                                    }
                                    // This is reached only after a successful write. A failure
                                    // here also lands in the outer catch.
                                    fileOutputStream.close();
                                } catch (Throwable persistError) {
                                    // Persist failures are logged and do not stop the reset and
                                    // re-registration below.
                                    subscriptionStore.host.logger.log("Failed to persist push subscription: " + persistError + '.');
                                }
                            }
                        }
                        // Failures, backoff and the scheduled flag are cleared before
                        // resubscribe(true), so the new attempt starts with zero backoff.
                        subscriptionStore.failures = 0;
                        subscriptionStore.backoffMillis = 0L;
                        subscriptionStore.scheduled = false;
                        StringBuilder sb = new StringBuilder("Push app_id ");
                        sb.append(current.id());
                        sb.append(" became registerable; re-registering.");
                        subscriptionStore.host.logger.log(sb.toString());
                        subscriptionStore.resubscribe(true);
                    }
                    return;
                } finally {
                    // finish runs on every path, including no match and exceptions thrown by
                    // current() or resubscribe.
                    finisher.finish();
                }
            // These are the same steps as kind 1, but with KeyDefinition entries, a ParamSet
            // period and a Player source.
            default:
                KeysetHolder keysetHolder = (KeysetHolder) this.target;
                KeysetReader keysetReader2 = (KeysetReader) this.argument;
                KeyDefinition keyDefinition = (KeyDefinition) this.secondArgument;
                KeysetContext keysetContext = keysetHolder.context;
                KeyList keys2 = keysetReader2.readKeys();
                MediaPeriodQueueTracker tracker2 = keysetContext.mediaPeriodQueueTracker;
                PlaybackSource source2 = keysetContext.source;
                source2.getClass();
                tracker2.getClass();
                tracker2.mediaPeriodQueue = KeyTypes.copyOf(keys2);
                if (!keys2.isEmpty()) {
                    tracker2.playingMediaPeriod = (KeyDefinition) keys2.get(0);
                    keyDefinition.getClass();
                    tracker2.readingMediaPeriod = keyDefinition;
                }
                if (((KeyDefinition) tracker2.currentPlayerMediaPeriod) == null) {
                    tracker2.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(source2, (KeyTypes) tracker2.mediaPeriodQueue, (KeyDefinition) tracker2.playingMediaPeriod, (ParamSet) tracker2.period);
                }
                tracker2.updateMediaPeriodTimelines(((Player) source2).state());
                return;
        }
    }

}
