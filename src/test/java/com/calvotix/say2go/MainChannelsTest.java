/*
 * Robolectric tests that play the Dart side of MainActivity's keyboard and overlay method channels
 * and check what each call leaves behind: replies, the token file, settings reads, started
 * activities, service intents and calls sent back to Dart. The keystore provider is installed
 * before the activity is built, and `setUp` registers a handler on the overlay channel that
 * records each method the platform side sends to Dart. The `call` helper sends one call and turns
 * the reply into a string. Robolectric only records service starts, so tests take each intent from
 * the application's queue and run the service by hand through a `ServiceController`.
 */
package com.calvotix.say2go;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import app.bridge.KeyTokenStore;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import keystore.AndroidKeyStoreProvider;
import permissions.PermissionResultHandler;
import request.PermissionCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainChannelsTest {
    private static final String KEYBOARD = MainActivity.KEYBOARD_CHANNEL;
    private static final String OVERLAY = MainActivity.OVERLAY_CHANNEL;

    private MainActivity activity;
    /**
     * Names of the calls the platform side sends to Dart on the overlay channel, in arrival order;
     * only the tap test checks it.
     */
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler never answers its `result`; it only records the method name.
        activity.getFlutterEngine().getDartExecutor().setDartHandler(OVERLAY, (call, result) -> toDart.add(call.method));
    }

    /** Sends a call as the Dart side would and returns the reply: the value, "notImplemented" or the error code. */
    private String call(String channel, String method, String... keyAndValue) {
        // The map is never null and holds at most one pair: only exactly two strings become a key
        // and value. `call(OVERLAY, "startOverlay")` sends an empty map.
        Map<String, Object> arguments = new HashMap<>();
        if (keyAndValue.length == 2) {
            arguments.put(keyAndValue[0], keyAndValue[1]);
        }
        // A one-element array lets the anonymous `Result` store the reply. It is read as soon as
        // `invokeOnPlatform` returns, so the helper returns null if the platform side replies
        // later or never.
        String[] reply = new String[1];
        activity.getFlutterEngine().getDartExecutor().invokeOnPlatform(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = String.valueOf(result); }
            public void notImplemented() { reply[0] = "notImplemented"; }
            // Message and details are dropped, so tests compare only the error code, such as
            // "PERMISSION_DENIED".
            public void error(String code, String message, Object details) { reply[0] = code; }
        });
        return reply[0];
    }

    private Intent nextServiceStart() {
        // Each call removes one intent from the shadow application's queue and returns null once
        // the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void keyboardTokenIsStoredEncryptedAndCleared() throws Exception {
        // A plaintext value is seeded under the old preference key so the test can show that
        // storing a token removes it.
        KeyTokenStore.getPreferences(activity).edit().putString("kbd_jwt", "legacy").apply();
        // `success(null)` becomes the string "null" through `String.valueOf`.
        assertEquals("null", call(KEYBOARD, "setKeyboardToken", "token", "a.b.c"));
        File file = new File(activity.getFilesDir(), "say2go_kbd_token.bin");
        byte[] stored = Files.readAllBytes(file.toPath());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The file is read as one length byte n, then n IV bytes, then ciphertext with a 128-bit
        // GCM tag. With n = 12 the IV is bytes 1 to 12 and the ciphertext starts at byte 13.
        cipher.init(Cipher.DECRYPT_MODE, KeyTokenStore.getOrCreateSecretKey(), new GCMParameterSpec(128, stored, 1, stored[0]));
        assertEquals("a.b.c", new String(cipher.doFinal(stored, 1 + stored[0], stored.length - 1 - stored[0]), UTF_8));
        assertNull(KeyTokenStore.getPreferences(activity).getString("kbd_jwt", null));
        // An empty token deletes the file instead of writing an empty value.
        call(KEYBOARD, "setKeyboardToken", "token", "");
        assertFalse(file.exists());
        call(KEYBOARD, "setKeyboardToken", "token", "x");
        // The legacy value is put back after a token is stored, so the clear call is shown to
        // remove both the file and the preference.
        KeyTokenStore.getPreferences(activity).edit().putString("kbd_jwt", "legacy").apply();
        call(KEYBOARD, "clearKeyboardToken");
        assertFalse(file.exists());
        assertNull(KeyTokenStore.getPreferences(activity).getString("kbd_jwt", null));
    }

    @Test
    public void queriesAnswerFromSecureSettingsAndSystem() {
        assertEquals("false", call(OVERLAY, "isVoiceKeyboardEnabled"));
        assertEquals("false", call(OVERLAY, "isAccessibilityEnabled"));
        // The app's keyboard is listed second in a colon-separated list, so the check must find it
        // among several entries, not only as the whole value.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_input_methods", "com.other/.Ime:com.calvotix.say2go/.VoiceKeyboardService");
        Settings.Secure.putString(activity.getContentResolver(), "enabled_accessibility_services", "com.calvotix.say2go/" + DictationAccessibilityService.class.getName());
        assertEquals("true", call(OVERLAY, "isVoiceKeyboardEnabled"));
        assertEquals("true", call(OVERLAY, "isAccessibilityEnabled"));
        // The shadow reports no overlay permission until `setCanDrawOverlays(true)`.
        assertEquals("false", call(OVERLAY, "isOverlayPermissionGranted"));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("true", call(OVERLAY, "isOverlayPermissionGranted"));
    }

    @Test
    public void settingsScreensStartInNewTask() {
        // Each row holds the method name, the expected intent action and the expected data string,
        // which is null when the intent carries no data.
        String[][] screens = {{"openAccessibilitySettings", Settings.ACTION_ACCESSIBILITY_SETTINGS, null},
                {"openOverlayPermissionSettings", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package:com.calvotix.say2go"},
                {"openInputMethodSettings", Settings.ACTION_INPUT_METHOD_SETTINGS, null}};
        for (String[] screen : screens) {
            // `getNextStartedActivity` removes the intent it returns, so each pass sees only the
            // intent started by its own call.
            assertEquals("null", call(OVERLAY, screen[0]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen[1], intent.getAction());
            assertEquals(screen[2], intent.getDataString());
            // The flag is tested by masking, so other flags may also be set.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void overlayMethodsReachTheOverlay() {
        // Without the overlay permission the call fails with this code and starts no service.
        assertEquals("PERMISSION_DENIED", call(OVERLAY, "startOverlay"));
        assertNull(nextServiceStart());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("null", call(OVERLAY, "startOverlay"));
        // The service is built from the recorded intent, then runs `onCreate` and `onStartCommand`
        // with flags 0 and start id 1.
        ServiceController<FloatingOverlayService> overlay = Robolectric.buildService(FloatingOverlayService.class, nextServiceStart()).create().startCommand(0, 1);
        assertNotNull(shadowOf(overlay.get()).getLastForegroundNotification());
        assertEquals("true", call(OVERLAY, "isOverlayRunning"));
        // The transcript and the preview text reach the running service as new start intents whose
        // extras are "transcript" and "preview_text".
        call(OVERLAY, "deliverTranscript", "text", "hello");
        assertEquals("hello", nextServiceStart().getStringExtra("transcript"));
        call(OVERLAY, "updatePreviewText", "text", "hel");
        assertEquals("hel", nextServiceStart().getStringExtra("preview_text"));
        call(OVERLAY, "stopOverlay");
        // The stop request is also a start intent. It is handed to the same controller with start
        // id 2, and `isOverlayRunning` is read only after the service is destroyed.
        overlay.withIntent(nextServiceStart()).startCommand(0, 2).destroy();
        assertEquals("false", call(OVERLAY, "isOverlayRunning"));
        ServiceController<DictationAccessibilityService> accessibility = Robolectric.buildService(DictationAccessibilityService.class).create();
        // `create()` runs only `onCreate`, so the connection callback is called directly.
        accessibility.get().onServiceConnected();
        // `pauseAccessibility` answers true while the connected service exists and false after it
        // is destroyed.
        assertEquals("true", call(OVERLAY, "pauseAccessibility"));
        accessibility.destroy();
        assertEquals("false", call(OVERLAY, "pauseAccessibility"));
        assertEquals("notImplemented", call(OVERLAY, "noSuchMethod"));
        assertEquals("notImplemented", call(KEYBOARD, "noSuchMethod"));
    }

    @Test
    public void overlayTapsReachDartAsRecordEvents() {
        ShadowSettings.setCanDrawOverlays(true);
        call(OVERLAY, "startOverlay");
        ServiceController<FloatingOverlayService> overlay = Robolectric.buildService(FloatingOverlayService.class, nextServiceStart()).create().startCommand(0, 1);
        // The loop makes two taps, at time and time + 1000 ms. Each is a down and then an up 50 ms
        // later at (5, 5) on the overlay's root view.
        long time = SystemClock.uptimeMillis();
        for (long tap = time; tap <= time + 1000; tap += 1000) {
            overlay.get().rootLayout.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 5, 5, 0));
            overlay.get().rootLayout.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // Running the main looper lets work posted by the tap, including the call to Dart,
            // finish before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
        overlay.destroy();
        // The first tap starts recording and the second stops it, and nothing else is sent to
        // Dart.
        assertEquals(List.of("onRecordStart", "onRecordStop"), toDart);
    }

    @Test
    public void permissionResultReachesWaitingCallbackOnce() {
        List<Boolean> results = new ArrayList<>();
        PermissionResultHandler handler = new PermissionResultHandler();
        activity.addRequestPermissionsResultListener(handler);
        handler.pendingCallback = new PermissionCallback(results::add);
        // Request code 7 is ignored: no result is added and the waiting callback stays set.
        activity.onRequestPermissionsResult(7, new String[0], new int[] {0});
        // Only the first grant entry decides the result. {0, -1} gives true and clears the
        // callback, so the next call with code 1001 adds nothing.
        activity.onRequestPermissionsResult(1001, new String[0], new int[] {0, -1});
        activity.onRequestPermissionsResult(1001, new String[0], new int[] {0});
        handler.pendingCallback = new PermissionCallback(results::add);
        activity.onRequestPermissionsResult(1001, new String[0], new int[] {-1, 0});
        handler.pendingCallback = new PermissionCallback(results::add);
        // An empty grant array counts as denied, so the results end as true, false, false.
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(List.of(true, false, false), results);
    }
}
