/*
 * Runs one streaming dictation connection at a time. start opens a web socket through a shared
 * HTTP client, and BackgroundTask kind 0 pushes recorded audio through it while active is true.
 * stop or stopImmediately then shut down the recorder and the socket. The active flag gates
 * everything: start and stop flip it with getAndSet so repeated calls do nothing, and the audio
 * loop polls it. start does not set audioRecord, so it must be assigned for the stop methods to
 * release it.
 */
package app.bridge;

import dictation.SessionCallback;

import factories.EventFactory;
import net.ResponseCallback;

import tasks.TaskCallback;

import okhttp3.Request;

import http.ClientBuilder;
import http.NetworkClient;
import okhttp3.Protocol;

import okhttp3.internal.concurrent.TaskRunner;

import okhttp3.internal.connection.RealCall;

import okhttp3.internal.Util;

import websocket.RealWebSocket;

import okio.ByteString;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.net.ProtocolException;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class DictationSession {

    /**
     * Shared by every session and built once in the static block.
     */
    public static final NetworkClient httpClient;
    public static final AtomicLong lastHealthCheck;
    /**
     * Shared with the BackgroundTask audio loop, which keeps sending while this is true.
     */
    public final AtomicBoolean active;
    public AudioRecord audioRecord;
    public final SessionCallback host;
    /**
     * Bound to the main looper, so the delayed close from stop runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RealWebSocket webSocket;

    static {
        ResponseCallback dns = new ResponseCallback(3);
        ClientBuilder clientBuilder = new ClientBuilder();
        TimeUnit seconds = TimeUnit.SECONDS;
        // The client uses a 6-second connect timeout and a 15-second ping interval. The read
        // timeout of 0 means none in OkHttp, so a quiet stream is not timed out between messages.
        clientBuilder.connectTimeoutMillis = Util.checkDuration("timeout", 6L, seconds);
        clientBuilder.pingIntervalMillis = Util.checkDuration("interval", 15L, seconds);
        TimeUnit millis = TimeUnit.MILLISECONDS;
        clientBuilder.readTimeoutMillis = Util.checkDuration("timeout", 0L, millis);
        // Only HTTP/1.1 is offered.
        clientBuilder.protocols(Util.immutableListOf(Protocol.HTTP_1_1));
        // A different resolver drops the cached route database so routes are rebuilt for it, while
        // the same resolver keeps it.
        if (!dns.equals(clientBuilder.dns)) {
            clientBuilder.routeDatabase = null;
        }
        clientBuilder.dns = dns;
        httpClient = new NetworkClient(clientBuilder);
        lastHealthCheck = new AtomicLong(0L);
    }

    public DictationSession(SessionCallback sessionCallback) {
        this.host = sessionCallback;
        this.active = new AtomicBoolean(false);
    }

    public final void start(String value) {
        // getAndSet makes start idempotent. A second call while active returns before any socket
        // is created.
        if (this.active.getAndSet(true)) {
            return;
        }
        Request.Builder httpRequestBuilder = new Request.Builder();
        // A system property can override the endpoint; otherwise the built-in URL is used.
        httpRequestBuilder.url(System.getProperty("say2go.streamUrl", "wss://whisper.voicepad.example/transcribe/stream"));
        Request request = httpRequestBuilder.build();
        TaskCallback taskCallback = new TaskCallback(4, value, this);
        NetworkClient networkClient = httpClient;
        networkClient.getClass();
        // The socket takes the client's ping interval and compression threshold.
        RealWebSocket realWebSocket = new RealWebSocket(TaskRunner.INSTANCE, request, taskCallback, new Random(), networkClient.pingIntervalMillis, networkClient.minWebSocketMessageToCompress);
        // The request was built just above without this header. The check only rejects an
        // extensions header that is already present.
        if (request.headers().get("Sec-WebSocket-Extensions") != null) {
            realWebSocket.failWebSocket(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"), null);
        } else {
            ClientBuilder clientBuilder = networkClient.newBuilder();
            clientBuilder.eventListenerFactory = new EventFactory(10);
            clientBuilder.protocols(RealWebSocket.protocolList);
            // The upgrade is carried by a copied client with its own event listener factory and
            // web-socket protocols, leaving the shared client unchanged.
            NetworkClient upgradeClient = new NetworkClient(clientBuilder);
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.header("Upgrade", "websocket");
            requestBuilder.header("Connection", "Upgrade");
            requestBuilder.header("Sec-WebSocket-Key", realWebSocket.key);
            requestBuilder.header("Sec-WebSocket-Version", "13");
            requestBuilder.header("Sec-WebSocket-Extensions", "permessage-deflate");
            Request upgradeRequest = requestBuilder.build();
            // The call is stored on the socket before it is enqueued. The response callback
            // receives the socket and the upgrade request.
            RealCall requestTask = new RealCall(upgradeClient.client, upgradeRequest, true);
            realWebSocket.call = requestTask;
            requestTask.enqueue(new TaskCallback(17, realWebSocket, upgradeRequest));
        }
        // This is assigned even when the header check failed the socket, so stop and
        // stopImmediately still reach it.
        this.webSocket = realWebSocket;
    }

    public final void stop() {
        // Only the call that flips active from true to false does the teardown. Later calls return
        // at once.
        if (!this.active.getAndSet(false)) {
            return;
        }
        AudioRecord audioRecord = this.audioRecord;
        // The recorder is taken out of the field first, so a later stop or stopImmediately finds
        // null and does not stop or release it again.
        this.audioRecord = null;
        if (audioRecord != null) {
            try {
                // stop and release each swallow their own exceptions, so a failing stop still
                // leads to release.
                audioRecord.stop();
            } catch (Exception ignored) {
            }
        }
        if (audioRecord != null) {
            try {
                audioRecord.release();
            } catch (Exception ignored) {
            }
        }
        RealWebSocket realWebSocket = this.webSocket;
        if (realWebSocket != null) {
            try {
                // An end_stream text frame (opcode 1) is sent, and the socket is handed to
                // VoiceWorkTask 0 3000 ms later on the main thread. The task is posted even when
                // webSocket is null.
                String message = new JSONObject().put("type", "end_stream").toString();
                ByteString endFrame = ByteString.encodeUtf8(message);
                realWebSocket.sendFrame(1, endFrame);
            } catch (Exception ignored) {
            }
        }
        VoiceWorkTask closeTask = new VoiceWorkTask(0, realWebSocket);
        this.handler.postDelayed(closeTask, 3000L);
    }

    public final void stopImmediately() {
        // Runs even if not active and sends no end_stream. It cancels every pending handler
        // callback, including a delayed close posted by stop(), and cancels the socket instead.
        this.active.set(false);
        AudioRecord audioRecord = this.audioRecord;
        this.audioRecord = null;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
        }
        if (audioRecord != null) {
            try {
                audioRecord.release();
            } catch (Exception ignored) {
            }
        }
        this.handler.removeCallbacksAndMessages(null);
        RealWebSocket realWebSocket = this.webSocket;
        if (realWebSocket != null) {
            realWebSocket.cancel();
        }
    }
}
