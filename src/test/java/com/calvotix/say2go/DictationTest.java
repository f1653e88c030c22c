/*
 * Drives the voice keyboard service from mic taps to committed text under Robolectric. setUp
 * points the stream and health URL system properties at a local speech backend, grants microphone
 * permission, builds the service and its input view, and binds an input connection whose Editable
 * is the field the tests read. Each test taps the mic with raw touch events, feeds the shadow
 * AudioRecord with PCM, and waits in await for the status text, field or backend counters to
 * change. Some tests point the stream URL at a MockWebServer to script replies. tearDown stops any
 * session, clears the audio source, closes the backend and puts both properties back, because
 * system properties outlive a test.
 */
package com.calvotix.say2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.bridge.DictationSession;
import app.bridge.KeyTokenStore;
import app.bridge.SortComparator;

import backend.SpeechBackend;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import keystore.AndroidKeyStoreProvider;

import net.ResponseCallback;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Dictation from the keyboard's mic key through the stand-in speech backend. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    /**
     * Records what the client sent: the token, the count of audio bytes, the close code and
     * reason, and health pings.
     */
    private SpeechBackend backend;
    private VoiceKeyboardService ks;
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty field.
     */
    private final Editable field = Editable.Factory.getInstance().newEditable("");
    /** The two URL settings as they were before the test. */
    private final String[] settings = {System.getProperty("say2go.streamUrl"), System.getProperty("say2go.healthUrl")};

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        backend = new SpeechBackend();
        System.setProperty("say2go.streamUrl", backend.streamUrl());
        System.setProperty("say2go.healthUrl", backend.healthUrl());
        // Needed so a tap can open the microphone; errorsShowTheirMessages later denies it to
        // reach the permission message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The input view is built here because the tests reach the mic button and status text
        // through viewFactory.
        ks = Robolectric.buildService(VoiceKeyboardService.class).create().get();
        View root = ks.onCreateInputView();
        EditorInfo info = new EditorInfo();
        info.inputType = EditorInfo.TYPE_CLASS_TEXT;
        // Passing true with getEditable overridden sends commits and composing spans into field,
        // where the tests check them with BaseInputConnection.getComposingSpanStart.
        InputConnection editor = new BaseInputConnection(root, true) {
            @Override
            public Editable getEditable() {
                return field;
            }
        };
        // doStartInput is not public on InputMethodService, so reflection attaches the connection
        // and EditorInfo as the system does when a field gains focus; false marks it as a first
        // start, not a restart.
        ReflectionHelpers.callInstanceMethod(ks, "doStartInput", ClassParameter.from(InputConnection.class, editor),
                ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
        // No health ping from this first input view; the ping has its own test.
        DictationSession.lastHealthCheck.set(System.currentTimeMillis());
        ks.onStartInputView(info, false);
    }

    @After
    public void tearDown() throws Exception {
        // A session exists only if a test tapped the mic, and it is stopped before the backend it
        // talks to is closed.
        DictationSession session = ks.dictationSession;
        if (session != null) {
            session.stopImmediately();
        }
        // The shadow's audio source is static, so a later test would otherwise read this test's
        // PCM.
        ShadowAudioRecord.clearSource();
        backend.close();
        restore("say2go.streamUrl", settings[0]);
        restore("say2go.healthUrl", settings[1]);
    }

    /**
     * System.setProperty throws on a null value, so a property that was unset before the test is
     * cleared instead.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Only exp carries meaning here, in seconds since the epoch; the other two parts are fixed
     * text.
     */
    private static String jwt(long exp) {
        return "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(("{\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    /**
     * Dividing milliseconds by 1000 gives seconds, the unit of exp, and 3600 more is one hour
     * ahead.
     */
    private static long inAnHour() {
        return System.currentTimeMillis() / 1000 + 3600;
    }

    /** Stores the token as the Say2Go app does, through MainActivity's keyboard channel. */
    private void setKeyboardToken(String token) {
        // A new activity is set up on every call, and no result callback is passed, so a reply is
        // ignored.
        Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor()
                .invokeOnPlatform(MainActivity.KEYBOARD_CHANNEL, new io.flutter.plugin.common.MethodCall("setKeyboardToken", Map.of("token", token)), null);
    }

    private void tapMic() {
        View mic = ks.viewFactory.micBtn;
        // Both events carry time 0, so no time passes between press and release.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private String status() {
        return ks.viewFactory.statusText.getText().toString();
    }

    /** Runs the main thread, its clock kept with the wall clock as on a device, until the condition holds, for at most 150 s. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every step, so nothing runs if it already holds. Each
        // pass sleeps 20 ms and then idles the looper by the real time since the last pass, so
        // main-thread timers fire on schedule while the audio and socket threads run in real time.
        // The assertion message shows the status text at the moment of the timeout.
        long start = System.nanoTime();
        for (long at = start; !condition.getAsBoolean(); Thread.sleep(20)) {
            long now = System.nanoTime();
            assertTrue("timed out at: " + status(), now < start + 150_000_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - at));
            at = now;
        }
    }

    /** 16 kHz mono 16-bit speech made by espeak-ng. */
    private static byte[] speech(String words) throws Exception {
        File wav = File.createTempFile("speech", ".wav");
        // Needs espeak-ng on the PATH; waitFor makes sure the file is written before it is read.
        new ProcessBuilder("espeak-ng", "-w", wav.getPath(), words).start().waitFor();
        // The target format is 16000 Hz, 16-bit, mono, signed and little-endian, so one second is
        // 32000 bytes.
        return AudioSystem.getAudioInputStream(new AudioFormat(16000, 16, 1, true, false), AudioSystem.getAudioInputStream(wav)).readAllBytes();
    }

    /** The microphone hears the speech in real time, then silence. */
    private static void microphoneHears(byte[] pcm) {
        // A one-element array so the anonymous source can advance the read position.
        int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, pcm.length - at[0]);
                try {
                    // At 32 bytes per millisecond a 3200-byte read sleeps 100 ms, which paces
                    // reads to real time; once the PCM is used up, each read sleeps 20 ms and
                    // returns 0 bytes.
                    Thread.sleep(n > 0 ? n / 32 : 20);
                } catch (InterruptedException e) {
                    // An interrupted read returns a negative count, the form AudioRecord.read uses
                    // for errors.
                    return -3;
                }
                System.arraycopy(pcm, at[0], data, offset, Math.max(n, 0));
                at[0] += Math.max(n, 0);
                return Math.max(n, 0);
            }
        });
    }

    @Test
    public void missingOrExpiredTokenAsksToSignIn() throws Exception {
        // With no token at all and then with one that expired 60 s ago, the tap shows the same
        // message and starts nothing.
        tapMic();
        assertEquals("Open Say2Go & sign in to dictate", status());
        setKeyboardToken(jwt(System.currentTimeMillis() / 1000 - 60));
        tapMic();
        assertEquals("Open Say2Go & sign in to dictate", status());
        assertNull(ks.dictationSession);
        assertFalse(ks.inputState.listening);
    }

    @Test
    public void legacyPreferenceTokenIsSentFirst() throws Exception {
        String token = jwt(inAnHour());
        // The token goes straight into the preferences under kbd_jwt instead of through the
        // channel; backend.token then shows it was the one sent.
        KeyTokenStore.getPreferences(ks).edit().putString("kbd_jwt", token).apply();
        microphoneHears(new byte[0]);
        tapMic();
        // Connecting… is set during the tap itself, while Listening… needs the backend to accept
        // the connection.
        assertEquals("Connecting…", status());
        await(() -> "Listening…".equals(status()));
        assertEquals(token, backend.token);
    }

    /** A minute of speech, its reads paced to real time, ends with its final committed. */
    @Test
    public void dictatesSpeechAndStops() throws Exception {
        // 22 copies of a 12-word sentence make 264 words of speech.
        byte[] pcm = speech(String.join(" ", Collections.nCopies(22, "please open the door and turn on the light in the kitchen")));
        setKeyboardToken(jwt(inAnHour()));
        microphoneHears(pcm);
        tapMic();
        assertEquals("Connecting…", status());
        assertTrue(ks.inputState.listening);
        // After 300 ms of main-looper time the mic button's scale has moved away from 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(1f, ks.viewFactory.micBtn.getScaleX());
        // A partial result is composing text, with the status showing it.
        await(() -> field.length() > 0 && BaseInputConnection.getComposingSpanStart(field) >= 0);
        assertEquals(field.toString(), status());
        // Waiting for every PCM byte to reach the backend keeps the stop tap from cutting audio
        // short.
        await(() -> backend.audioBytes == pcm.length);
        tapMic();
        assertEquals("Finishing…", status());
        await(() -> "Listening…".equals(status()));
        // The field ends as the backend's transcription of the same PCM plus one space, with no
        // composing span, so the final replaced the partial and was committed.
        String expected = SpeechBackend.transcribe(pcm);
        assertNotEquals("", expected);
        assertEquals(expected + " ", field.toString());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field));
        await(() -> "Tap mic to dictate".equals(status()));
        // The client closes the socket normally with code 1000 and the reason client_done.
        assertEquals(1000, backend.closeCode);
        assertEquals("client_done", backend.closeReason);
        assertFalse(ks.inputState.listening);
    }

    /** Compressed audio in and a compressed final out; extensions the client can't use close with 1010. */
    @Test
    public void dictatesThroughAServerThatAgreesToDeflate() throws Exception {
        // audio counts the bytes of binary messages as the server's listener receives them.
        AtomicInteger audio = new AtomicInteger();
        AtomicInteger closeCode = new AtomicInteger();
        WebSocketListener server = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                audio.addAndGet(bytes.size());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                // The reply's text is the byte count, so the field reads "32000 bytes " only if
                // all the audio arrived.
                if (text.contains("end_stream")) {
                    socket.send("{\"type\":\"final\",\"text\":\"" + audio.get() + " bytes\"}");
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                closeCode.set(code);
                socket.close(1000, null);
            }
        };
        try (MockWebServer mock = new MockWebServer()) {
            // The queued upgrades serve the two sessions in order: the first accepts
            // permessage-deflate as offered, the second answers with client_max_window_bits=8.
            mock.enqueue(new MockResponse().withWebSocketUpgrade(server).setHeader("Sec-WebSocket-Extensions", "permessage-deflate"));
            mock.enqueue(new MockResponse().withWebSocketUpgrade(server).setHeader("Sec-WebSocket-Extensions", "permessage-deflate; client_max_window_bits=8"));
            // MockWebServer hands out an http URL, and the scheme is changed to ws so the client
            // opens a WebSocket to it.
            System.setProperty("say2go.streamUrl", mock.url("/transcribe/stream").toString().replace("http:", "ws:"));
            setKeyboardToken(jwt(inAnHour()));
            // 32000 zero bytes are one second of silence.
            microphoneHears(new byte[32000]);
            tapMic();
            await(() -> audio.get() == 32000);
            tapMic();
            await(() -> field.toString().equals("32000 bytes "));
                await(() -> "Tap mic to dictate".equals(status()));
            assertEquals(1000, closeCode.get());
            // The third tap opens the second session, which ends only with the client's 1010
            // close, after which the status returns to idle.
            tapMic();
            await(() -> closeCode.get() == 1010);
            await(() -> "Tap mic to dictate".equals(status()));
        }
    }

    @Test
    public void newFieldFinishAndDestroyEndTheSession() throws Exception {
        setKeyboardToken(jwt(inAnHour()));
        microphoneHears(new byte[0]);
        tapMic();
        await(() -> "Listening…".equals(status()));
        // A new EditorInfo stands for a different field; the session is deactivated but stays set,
        // and the status resets.
        ks.onStartInputView(new EditorInfo(), false);
        assertFalse(ks.dictationSession.active.get());
        assertEquals("Tap mic to dictate", status());
        tapMic();
        await(() -> "Listening…".equals(status()));
        ks.onFinishInput();
        assertFalse(ks.dictationSession.active.get());
        assertFalse(ks.inputState.listening);
        tapMic();
        // Kept before onDestroy, which sets ks.dictationSession to null.
        DictationSession session = ks.dictationSession;
        ks.onDestroy();
        assertFalse(session.active.get());
        assertNull(ks.dictationSession);
    }

    @Test
    public void errorsShowTheirMessages() throws Exception {
        // The token is valid at the mic tap and has expired when the stream ends.
        long exp = System.currentTimeMillis() / 1000 + 3;
        setKeyboardToken(jwt(exp));
        microphoneHears(new byte[0]);
        tapMic();
        await(() -> "Listening…".equals(status()));
        // Sleeps until one second past exp in wall time; with exp three seconds ahead this is
        // about 3 to 4 s.
        Thread.sleep((exp + 1) * 1000 - System.currentTimeMillis());
        tapMic();
        await(() -> status().startsWith("Session expired"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // A fresh token leaves the denied permission as the only failing check.
        setKeyboardToken(jwt(inAnHour()));
        tapMic();
        await(() -> status().startsWith("Mic permission needed"));
        // Binding port 0 and closing the socket yields a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("say2go.streamUrl", "ws://127.0.0.1:" + closed.getLocalPort() + "/transcribe/stream");
        tapMic();
        await(() -> status().startsWith("Connection error"));
        // An error sent on a stream the server keeps open ends the connection at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The server sends an error on open and never closes; its listener counts a failure when
        // the client drops the connection.
        AtomicInteger dropped = new AtomicInteger();
        try (MockWebServer mock = new MockWebServer()) {
            mock.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, okhttp3.Response response) {
                    socket.send("{\"type\":\"error\",\"code\":\"server\"}");
                }

                @Override
                public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
                    dropped.incrementAndGet();
                }
            }));
            System.setProperty("say2go.streamUrl", mock.url("/").toString().replace("http:", "ws:"));
            tapMic();
            await(() -> dropped.get() == 1 && !ks.inputState.listening);
        }
        // A value that is not a URL makes starting fail during the tap, so the status is checked
        // without await.
        System.setProperty("say2go.streamUrl", "no url");
        tapMic();
        assertEquals("Error starting mic — tap to retry", status());
        assertFalse(ks.inputState.listening);
    }

    @Test
    public void healthIsPingedOnceEvery30Seconds() throws Exception {
        // A last check at 0 is long past, so the next input view pings.
        DictationSession.lastHealthCheck.set(0);
        ks.onStartInputView(new EditorInfo(), false);
        await(() -> backend.healthPings.get() == 1);
        // Right after the first ping, another input view adds none.
        ks.onStartInputView(new EditorInfo(), false);
        DictationSession.lastHealthCheck.set(System.currentTimeMillis() - 28_000);
        ks.onStartInputView(new EditorInfo(), false);
        // Gives any unexpected ping time to reach the backend before the count is checked.
        Thread.sleep(500);
        assertEquals(1, backend.healthPings.get());
        // Moving the last check back 2 s more puts it at least 30000 ms in the past, so the next
        // input view pings again.
        DictationSession.lastHealthCheck.addAndGet(-2_000);
        ks.onStartInputView(new EditorInfo(), false);
        await(() -> backend.healthPings.get() == 2);
    }

    @Test
    public void resolverTriesIPv4First() throws Exception {
        List<InetAddress> addresses = new ArrayList<>();
        for (String address : new String[] {"::1", "127.0.0.1", "::2", "127.0.0.2"}) {
            addresses.add(InetAddress.getByName(address));
        }
        addresses.sort(new SortComparator(0));
        assertEquals("[/127.0.0.1, /127.0.0.2, /0:0:0:0:0:0:0:1, /0:0:0:0:0:0:0:2]", addresses.toString());
        List<InetAddress> local = new ResponseCallback(3).lookup("localhost");
        // Whatever localhost resolves to, no IPv4 address may follow a non-IPv4 one, checked pair
        // by pair.
        for (int i = 1; i < local.size(); i++) {
            assertFalse(local.get(i) instanceof Inet4Address && !(local.get(i - 1) instanceof Inet4Address));
        }
    }
}
