/*
 * Carries out one of many unrelated jobs on the single object stored in arg, chosen by kind. The
 * jobs include closing a WebSocket, draining action and serial-executor queues, delivering player
 * messages, sending metrics events and releasing listeners, and counting down counters. Others
 * dispatch process lifecycle events, upload queued PostHog events from a legacy file, or release a
 * video surface. Each branch casts arg to the type it needs, so the kind given to a constructor
 * must match the object or a ClassCastException is thrown. Only kind 2 posts a fresh instance of
 * this class; every other branch does its work within the one run() call.
 */
package app.bridge;

import actions.PendingAction;

import analytics.AnalyticsHub;
import analytics.EventAction;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import collect.FrozenList;
import collect.ListHelpers;

import com.google.gson.reflect.TypeToken;
import com.posthog.PostHogEvent;
import com.posthog.internal.PostHogApiError;

import counters.PendingCounter;

import drawing.DrawLoop;

import events.EventFile;
import events.EventFileIterator;
import events.EventSerializer;
import events.LegacyEventQueue;

import executors.SerialExecutor;

import files.FileUtils;

import flutterhost.EngineHolder;

import integrations.NetworkStatus;
import integrations.PushRegistrar;
import integrations.PushTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import jobs.PendingJob;

import latch.RefCounter;

import listeners.ListenerRegistry;

import loaders.DataLoader;

import logging.Logger;

import media.SessionController;

import metrics.MetricsCollector;
import metrics.MetricsEvent;

import playback.PendingMessage;
import playback.PlaybackController;
import playback.PlayerFailure;
import playback.SurfaceListener;

import player.PlaybackFailure;
import player.QueuedMessage;

import queue.ActionQueue;

import render.RenderMonitor;
import render.RenderState;

import replay.ReplayHolder;

import setup.AnalyticsConfig;

import source.PeriodId;

import storage.EventFileBuilder;

import tracking.CollectorHandle;

import util.FlushCallback;
import util.ListenerEntry;
import util.LogHelper;

import video.VideoSurface;

import okhttp3.WebSocket;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import media.MediaPeriodQueueTracker;

public final class VoiceWorkTask implements Runnable {
    /**
     * 0 to 23 have their own branches; any other value treats arg as a video surface to release.
     */
    public final int kind;

    public final Object arg;

    public VoiceWorkTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object arg = this.arg;
        switch (kind) {
            case 0: {
                // A null socket is skipped; close uses the WebSocket normal-closure code 1000, and
                // any exception from it is ignored.
                WebSocket socket = (WebSocket) arg;
                if (socket != null) {
                    try {
                        socket.close(1000, "client_done");
                    } catch (Exception exception) {
                    }
                }
                break;
            }
            case 1: {
                ActionQueue actionQueue = (ActionQueue) arg;
                ArrayList pendingActions = actionQueue.pendingActions;
                // Actions run oldest first, and each is removed only after it returns, so one that
                // throws stays at the head. The blocker is checked before every action, so an
                // action that sets it stops the drain and leaves the rest queued.
                while (!pendingActions.isEmpty() && actionQueue.blocker == null) {
                    ((PendingAction) pendingActions.get(0)).action.run();
                    pendingActions.remove(0);
                }
                break;
            }
            case 2: {
                SerialExecutor serialExecutor = (SerialExecutor) arg;
                Executor executor = serialExecutor.executor;
                ConcurrentLinkedQueue tasks = serialExecutor.tasks;
                AtomicBoolean running = serialExecutor.running;
                // The compareAndSet lets only one runner work at a time. A run that loses it
                // returns at once, since the runner holding the flag reposts while tasks remain.
                if (running.compareAndSet(false, true)) {
                    try {
                        Runnable task = (Runnable) tasks.poll();
                        if (task != null) {
                            task.run();
                        }
                    } finally {
                        // Each runner takes at most one task and then, if more are waiting,
                        // submits a new runner, so tasks go one per executor submission. Being in
                        // the finally, this also happens when a task throws, so the queue keeps
                        // moving after a failure.
                        running.set(false);
                        if (!tasks.isEmpty()) {
                            executor.execute(new VoiceWorkTask(2, serialExecutor));
                        }
                    }
                }
                break;
            }
            case 3:
                ((EngineHolder) arg).engine.jni.prefetchDefaultFontManager();
                break;
            case 4: {
                QueuedMessage message = (QueuedMessage) arg;
                try {
                    // acquire and release the message's monitor
                    synchronized (message) {
                    }
                    // Delivery starts only once any other thread holding the message's lock has
                    // let go. markProcessed(true) runs in the finally, so the message counts as
                    // processed even when handle throws.
                    try {
                        message.target.handle(message.type, message.payload);
                    } finally {
                        message.markProcessed(true);
                    }
                    return;
                } catch (PlaybackFailure failure) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure);
                    throw new RuntimeException(failure);
                }
            }
            case 5: {
                AnalyticsHub hub = (AnalyticsHub) arg;
                // The event is sent first and hub.listeners is released only after it.
                hub.sendEvent(hub.currentEventTime(), 1028, new EventAction(3));
                hub.listeners.release();
                break;
            }
            case 6: {
                RenderMonitor monitor = (RenderMonitor) arg;
                // Once elapsedMs reaches 300000 ms (five minutes), the owner's state is flagged
                // for reset and the counter restarts at 0; below that nothing changes.
                if (monitor.elapsedMs >= 300000L) {
                    ((RenderState) monitor.owner.state).needsReset = true;
                    monitor.elapsedMs = 0L;
                    break;
                }
                break;
            }
            case 7:
                ((PendingJob) arg).execute();
                break;
            case 8: {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) arg;
                LifecycleRegistry registry = owner.mRegistry;
                // ON_PAUSE is sent when no activity is resumed. ON_STOP also needs none started and
                // the pause sent, which the step above sets, so within one run ON_PAUSE always goes first.
                if (owner.mResumedCounter == 0) {
                    owner.mPauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.mStartedCounter == 0 && owner.mPauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    // mStopSent is set only after ON_STOP has been dispatched.
                    owner.mStopSent = true;
                }
                break;
            }
            case 9:
                ((SessionController) arg).refresh();
                break;
            case 10:
                ((DataLoader) arg).load();
                break;
            case 11: {
                RefCounter counter = (RefCounter) arg;
                Object lock = counter.lock;
                // Every read and write of count happens under counter.lock, and a closed counter
                // is left untouched.
                synchronized (lock) {
                    if (!counter.closed) {
                        long count = counter.count;
                        counter.count = count - 1;
                        long remaining = counter.count;
                        // Reaching exactly 0 releases the counter; going below 0 stores an
                        // IllegalStateException in counter.error instead of throwing. For example,
                        // count 1 becomes 0 and releases, while a call starting from 0 takes it to
                        // -1 and records the error.
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                IllegalStateException error = new IllegalStateException();
                                // This lock is the same monitor already held, which Java allows a
                                // thread to re-enter.
                                synchronized (counter.lock) {
                                    counter.error = error;
                                }
                            } else {
                                counter.release();
                            }
                        }
                    }
                }
                break;
            }
            case 12:
                ((HandlerThread) arg).quit();
                break;
            case 13:
                ((DrawLoop) arg).stop();
                break;
            case 14:
                ((io.flutter.plugin.platform.h_2) arg).e(false);
                break;
            case 15: {
                PendingCounter pendingCounter = (PendingCounter) arg;
                int remaining = pendingCounter.pending - 1;
                pendingCounter.pending = remaining;
                // At 0 the listener's onDone runs. Below 0 the branch throws with the count as its
                // message, so pending 0 becomes -1 and the message is "-1".
                if (remaining <= 0) {
                    if (remaining < 0) {
                        throw new IllegalStateException(String.valueOf(pendingCounter.pending));
                    }
                    pendingCounter.listener.onDone();
                }
                break;
            }
            case 16: {
                PushRegistrar registrar = ((PushTask) arg).registrar;
                try {
                    // Loading the class by name tests whether the messaging library is present; if
                    // it cannot be loaded, the registrar logs and returns without registering.
                    Class.forName(registrar.messagingClassName);
                } catch (Throwable e) {
                    registrar.config.logger.log("Firebase Messaging not found on the classpath, skipping push token registration.");
                    return;
                }
                registrar.register();
                break;
            }
            case 17:
                ((ReplayHolder) arg).queue.flush();
                break;
            case 18:
                break;
            case 19: {
                // uploads the events left in the legacy queue file in batches
                LegacyEventQueue legacyQueue = (LegacyEventQueue) arg;
                // A null networkStatus counts as connected, so the flush goes ahead. A null
                // storagePrefix, or no queueName plus ".tmp" file in that directory, means there
                // is nothing to send.
                AnalyticsConfig config = legacyQueue.config;
                NetworkStatus networkStatus = config.networkStatus;
                if (networkStatus != null && !networkStatus.isConnected()) {
                    config.logger.log("Network isn't connected.");
                } else {
                    String storagePrefix = config.storagePrefix;
                    if (storagePrefix != null) {
                        File directory = new File(storagePrefix);
                        File tmpFile = new File(directory, config.queueName + ".tmp");
                        if (FileUtils.existsSafely(tmpFile, config)) {
                            EventFile eventFile = null;
                            try {
                                EventFileBuilder builder = new EventFileBuilder(tmpFile);
                                builder.forceLegacy = true;
                                eventFile = builder.build();
                                flush:
                                while (eventFile.size != 0) {
                                    ArrayList<PostHogEvent> events = new ArrayList<>();
                                    EventFileIterator iterator = new EventFileIterator(eventFile);
                                    int count = 0;
                                    while (iterator.hasNext()) {
                                        // Each record holds one event as raw bytes, decoded as
                                        // UTF-8 and parsed by the configured serializer. A record
                                        // that parses to null or throws goes to discard and is not
                                        // counted, so count holds only the events in this batch.
                                        byte[] bytes = (byte[]) iterator.next();
                                        try {
                                            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                                            try {
                                                EventSerializer serializer = config.serializer();
                                                Charset charset = Charsets.UTF_8;
                                                InputStreamReader reader = new InputStreamReader(stream, charset);
                                                BufferedReader bufferedReader = new BufferedReader(reader, 8192);
                                                PostHogEvent event = (PostHogEvent) serializer.parser.read(bufferedReader,
                                                        new TypeToken<PostHogEvent>() {}.getType());
                                                if (event != null) {
                                                    events.add(event);
                                                    count++;
                                                } else {
                                                    legacyQueue.discard(iterator, null);
                                                }
                                            } catch (Throwable readError) {
                                                // On a read error the stream is closed with that
                                                // error attached and the error is rethrown, which
                                                // lands it in the per-item catch below.
                                                CloseableKt.closeFinally(stream, readError);
                                                throw readError;
                                            }
                                            stream.close();
                                        } catch (Throwable itemError) {
                                            legacyQueue.discard(iterator, itemError);
                                        }
                                        // Reading stops once the batch reaches maxBatchSize; the
                                        // remaining records wait for the next pass.
                                        if (events.size() >= config.maxBatchSize) {
                                            break;
                                        }
                                    }
                                    if (!events.isEmpty()) {
                                        // The batch is deletable unless the failure handling below
                                        // says to keep it.
                                        boolean deleteEvents = true;
                                        try {
                                            legacyQueue.api.batch(events);
                                        } catch (Throwable sendError) {
                                            // A PostHogApiError with status 400 or above drops the
                                            // batch, and lower codes keep it. Timeouts, unknown
                                            // host, "Canceled" and interrupted I/O keep it for a
                                            // later flush. Any other failure drops it.
                                            if (sendError instanceof PostHogApiError) {
                                                deleteEvents = ((PostHogApiError) sendError).getStatusCode() >= 400;
                                            } else if (sendError instanceof IOException) {
                                                String message = sendError.getMessage();
                                                boolean networkError = sendError instanceof SocketTimeoutException
                                                        || sendError instanceof UnknownHostException
                                                        || (message != null && message.contentEquals("Canceled"))
                                                        || sendError instanceof InterruptedIOException;
                                                deleteEvents = !networkError;
                                            }
                                            if (deleteEvents) {
                                                // count records are removed from the head of the
                                                // file; a NoSuchElementException means the file ran
                                                // out, so the whole file is deleted.
                                                for (int i = 1; i <= count; i++) {
                                                    try {
                                                        eventFile.remove();
                                                    } catch (NoSuchElementException missing) {
                                                        FileUtils.deleteSafely(tmpFile, config);
                                                        break;
                                                    } catch (Throwable deleteError) {
                                                        config.logger.log("Error deleting file: " + deleteError + ".");
                                                    }
                                                }
                                            }
                                            // The send error is rethrown after the cleanup, so it
                                            // reaches the outer catch, gets logged and ends this
                                            // flush; any records kept stay in the file for a later
                                            // run.
                                            throw sendError;
                                        }
                                        // On success the same count of records leaves the file. If
                                        // it runs out early, the file is deleted and the outer
                                        // loop checks the size again.
                                        for (int i = 1; i <= count; i++) {
                                            try {
                                                eventFile.remove();
                                            } catch (NoSuchElementException missing) {
                                                FileUtils.deleteSafely(tmpFile, config);
                                                continue flush;
                                            } catch (Throwable deleteError) {
                                                config.logger.log("Error deleting file: " + deleteError + ".");
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                // Every failure, send errors included, ends the flush here with a
                                // log line instead of escaping run().
                                config.logger.log("Flushing legacy events failed: " + e + ".");
                            } finally {
                                // The event file is closed whether the flush finished or failed,
                                // and a close error is ignored.
                                if (eventFile != null) {
                                    try {
                                        eventFile.close();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 20: {
                MetricsCollector collector = ((CollectorHandle) arg).collector;
                MediaPeriodQueueTracker periodTracker = collector.periodTracker;
                // Uses the event time of the last period in the tracked media period queue, or
                // null when that queue is empty.
                collector.sendEvent(collector.eventTimeFor(((FrozenList) periodTracker.mediaPeriodQueue).isEmpty() ? null
                        : (PeriodId) ListHelpers.last((FrozenList) periodTracker.mediaPeriodQueue)), 1006, new MetricsEvent(16));
                break;
            }
            case 21: {
                PendingMessage message = (PendingMessage) this.arg;
                try {
                    // acquire and release the message's monitor
                    synchronized (message) {
                    }
                    try {
                        message.target.handle(message.type, message.payload);
                    } finally {
                        message.markProcessed(true);
                    }
                    return;
                } catch (PlayerFailure failure) {
                    LogHelper.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure);
                    throw new RuntimeException(failure);
                }
            }
            case 22:
                ((PlaybackController) this.arg).update();
                break;
            case 23: {
                MetricsCollector collector = (MetricsCollector) this.arg;
                // The event is sent first. Then every entry is marked released, and those with
                // pendingFlush get one final callback with their built flags. Iteration runs over
                // a snapshot of the set, and clear() afterwards removes every entry, including any
                // added during the loop.
                collector.sendEvent(collector.currentEventTime(), 1028, new MetricsEvent(15));
                ListenerRegistry registry = collector.listeners;
                CopyOnWriteArraySet entries = (CopyOnWriteArraySet) registry.entries;
                for (ListenerEntry item : (CopyOnWriteArraySet<ListenerEntry>) entries) {
                    FlushCallback listener = (FlushCallback) registry.flushCallback;
                    item.released = true;
                    if (item.pendingFlush) {
                        listener.invoke(item.listener, item.flags.build());
                    }
                }
                entries.clear();
                registry.released = true;
                break;
            }
            default: {
                VideoSurface videoSurface = (VideoSurface) this.arg;
                Surface surface = videoSurface.surface;
                // Each listener's player has its video output set to null before the texture and
                // surface are released, so no player is left pointing at a released surface.
                // Listeners are detached only when a surface exists.
                if (surface != null) {
                    for (SurfaceListener listener : (CopyOnWriteArrayList<SurfaceListener>) videoSurface.listeners) {
                        listener.player.setVideoOutput(null);
                    }
                }
                SurfaceTexture texture = videoSurface.texture;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Both fields are nulled, so a second run finds nothing to release.
                videoSurface.texture = null;
                videoSurface.surface = null;
                break;
            }
        }
    }

    public VoiceWorkTask(Handler.Callback callback, Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    /**
     * Always builds a kind-20 task that holds the handle.
     */
    public VoiceWorkTask(CollectorHandle handle, int i, long first, long second) {
        kind = 20;
        arg = handle;
    }
}
