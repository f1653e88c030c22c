/*
 * Exercises the floating dictation bubble service, the quick settings tile that starts and toggles
 * it, and the accessibility service that drives its notification and types transcripts. start()
 * creates the service with a plain intent and keeps its ServiceController, so send() can deliver
 * later action intents to the same instance. The tests dispatch touch events straight to the
 * bubble's root layout, advance the main looper with idle() so timers and animations run, and then
 * read the window manager shadow, layout params, the foreground notification and the service's
 * fields. clearStatics resets the static running flag, the overlay callback and the accessibility
 * instance after each test.
 */
package com.calvotix.say2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.Tile;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FloatingOverlayService> controller;

    @After
    public void clearStatics() {
        FloatingOverlayService.running = false;
        FloatingOverlayService.overlayCallback = null;
        DictationAccessibilityService.instance = null;
    }

    /**
     * A null action gives the plain start intent; any other action gets the app's package prefix.
     */
    private Intent intent(String action) {
        Intent intent = new Intent(app, FloatingOverlayService.class);
        return action == null ? intent : intent.setAction("com.calvotix.say2go." + action);
    }

    private FloatingOverlayService start() {
        // The first command uses start id 1, and every later send uses 2.
        controller = Robolectric.buildService(FloatingOverlayService.class, intent(null)).create().startCommand(0, 1);
        return controller.get();
    }

    private FloatingOverlayService send(Intent intent) {
        return controller.withIntent(intent).startCommand(0, 2).get();
    }

    private static void idle(int ms) {
        // idle(1000) runs 50 steps of 20 ms, and idle(10) still runs one full step because t
        // starts at 0.
        for (int t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, so a held press needs idle between
        // touches.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        // One second of looper time lets timers and animations started by the tap run.
        idle(1000);
    }

    private static String text(FloatingOverlayService service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Also checks that the notification was posted on the bubble's own channel.
        assertEquals("say2go_overlay", n.getChannelId());
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void startShowsBubbleInForegroundAndStopRemovesIt() {
        FloatingOverlayService s = start();
        // The shadow records which views the service added to the window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(s.windowManager);
        assertTrue(FloatingOverlayService.running);
        assertTrue(windows.getViews().contains(s.rootLayout));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, s.layoutParams.type);
        assertEquals(View.VISIBLE, s.micIcon.getVisibility());
        assertEquals("Tap to talk", s.hintText.getText().toString());
        assertEquals("Floating dictation bubble",
                app.getSystemService(NotificationManager.class).getNotificationChannel("say2go_overlay").getDescription());
        // With no accessibility instance the notification asks the user to turn it on; once one
        // exists, a refresh changes the text.
        assertTrue(text(s).startsWith("Turn on"));
        DictationAccessibilityService.instance = Robolectric.setupService(DictationAccessibilityService.class);
        assertTrue(text(send(intent("REFRESH_NOTIFICATION"))).startsWith("Dictation types"));

        // Tapping first starts recording, so stopping must also clear a running timer and
        // animators.
        tap(s.rootLayout);
        send(intent("STOP_OVERLAY"));
        assertTrue(windows.getViews().isEmpty());
        assertNull(s.pendingTimer);
        assertTrue(s.animators.isEmpty());
        assertTrue(shadowOf(s).isForegroundStopped());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertFalse(FloatingOverlayService.running);
    }

    @Test
    public void dragMovesSavesOrCollapsesToAnEdge() {
        FloatingOverlayService s = start();
        WindowManager.LayoutParams p = s.layoutParams;
        // The bubble is 100 dp wide, so this x centres it on the screen.
        int middle = (s.screenWidth - s.dpToPx(100)) / 2;
        p.x = middle;
        touch(s.rootLayout, MotionEvent.ACTION_DOWN, 50, 50);
        // A move of 10 px right and 5 px up leaves x where it was.
        touch(s.rootLayout, MotionEvent.ACTION_MOVE, 60, 45);
        assertEquals(middle, p.x);
        // Now 20 px right of the press, so x moves by 20, while y 5000 is clamped to the screen
        // height minus 48 dp.
        touch(s.rootLayout, MotionEvent.ACTION_MOVE, 70, 5000);
        assertEquals(middle + 20, p.x);
        assertEquals(s.screenHeight - s.dpToPx(48), p.y);
        touch(s.rootLayout, MotionEvent.ACTION_UP, 70, 5000);
        assertEquals(middle + 20, s.savedX);
        assertFalse(s.collapsed);

        touch(s.rootLayout, MotionEvent.ACTION_DOWN, 50, 50);
        // Dragging left by middle puts the bubble at x 0; once released, it collapses there.
        touch(s.rootLayout, MotionEvent.ACTION_MOVE, 50 - middle, 50);
        touch(s.rootLayout, MotionEvent.ACTION_UP, 50 - middle, 50);
        idle(1000);
        assertEquals(0, p.x);
        assertTrue(s.collapsed);

        touch(s.rootLayout, MotionEvent.ACTION_DOWN, 50, 50);
        // Dragged to 50 dp left of the right-edge position, the bubble ends collapsed at the right
        // edge, and savedX keeps the earlier middle position.
        touch(s.rootLayout, MotionEvent.ACTION_MOVE, 50 + s.screenWidth - s.dpToPx(150), 50);
        touch(s.rootLayout, MotionEvent.ACTION_UP, 50 + s.screenWidth - s.dpToPx(150), 50);
        idle(1000);
        assertEquals(s.screenWidth - s.dpToPx(100), p.x);
        assertEquals(middle + 20, s.savedX);
    }

    @Test
    public void tapsRecordStopAndExpandAndLongPressSnaps() {
        ShadowChoreographer.setPaused(true);
        FloatingOverlayService s = start();
        List<Object> events = new ArrayList<>();
        // Records overlay events in the order they are sent.
        FloatingOverlayService.overlayCallback = event -> events.add(event);
        tap(s.rootLayout);
        assertTrue(s.speaking);
        assertEquals(View.GONE, s.micIcon.getVisibility());
        assertEquals(View.VISIBLE, s.recordDot.getVisibility());
        assertEquals(s.dpToPx(120), s.layoutParams.width);
        // After one second of idle the timer reads 0:01, and at least one wave bar is taller than
        // its 4 dp rest height.
        assertEquals("0:01", s.timerText.getText().toString());
        assertTrue(s.waveBars.stream().anyMatch(bar -> bar.getLayoutParams().height > s.dpToPx(4)));

        tap(s.rootLayout);
        assertFalse(s.speaking);
        // Exactly one start and one stop reach the callback across the two taps.
        assertEquals(List.of("startRecording", "stopRecording"), events);
        assertEquals(View.VISIBLE, s.micIcon.getVisibility());
        assertEquals(s.dpToPx(100), s.layoutParams.width);
        assertTrue(s.waveBars.stream().allMatch(bar -> bar.getLayoutParams().height == s.dpToPx(4)));
        // After stopping, the bubble collapses to the right edge at screen width minus 100 dp.
        assertTrue(s.collapsed);
        assertEquals(s.screenWidth - s.dpToPx(100), s.layoutParams.x);

        // A tap on the collapsed bubble expands it back to savedX, set here to 40.
        s.savedX = 40;
        tap(s.rootLayout);
        assertFalse(s.collapsed);
        assertEquals(40, s.layoutParams.x);
        touch(s.rootLayout, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding the press for one second before releasing collapses the bubble to the left edge
        // at x 0.
        idle(1000);
        touch(s.rootLayout, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(s.collapsed);
        assertEquals(0, s.layoutParams.x);
    }

    @Test
    public void toggleVisibilityHidesAndShows() {
        FloatingOverlayService s = start();
        // Each toggle flips the root layout, first to GONE and then back to VISIBLE.
        assertEquals(View.GONE, send(intent("TOGGLE_VISIBILITY")).rootLayout.getVisibility());
        assertEquals(View.VISIBLE, send(intent("TOGGLE_VISIBILITY")).rootLayout.getVisibility());
    }

    @Test
    public void previewShowsOnBubbleAndTranscriptGoesIntoFocusedField() {
        FloatingOverlayService s = start();
        // Both a preview and a transcript show on the bubble's hint text.
        send(intent("PREVIEW_UPDATE").putExtra("preview_text", "hel"));
        assertEquals("hel", s.hintText.getText().toString());
        send(intent("TRANSCRIPT_RESULT").putExtra("transcript", "hello"));
        assertEquals("hello", s.hintText.getText().toString());

        DictationAccessibilityService a11y = Robolectric.setupService(DictationAccessibilityService.class);
        DictationAccessibilityService.instance = a11y;
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setEditable(true);
        field.setFocused(true);
        field.setText("Hi !");
        // The cursor sits at index 3, between the space and the exclamation mark.
        field.setTextSelection(3, 3);
        shadowOf(root).addChild(field);
        shadowOf(a11y).setRootInActiveWindow(root);
        send(intent("TRANSCRIPT_RESULT").putExtra("transcript", "there"));
        Bundle args = shadowOf(field).getPerformedActionsWithArgs().get(0).second;
        // "there" is inserted at the cursor: "Hi " + "there" + "!" gives "Hi there!", and the hint
        // keeps showing the earlier transcript.
        assertEquals("Hi there!", args.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString());
        assertEquals("hello", s.hintText.getText().toString());
    }

    @Test
    public void tileStartsThenTogglesTheOverlay() {
        Say2GoTileService tile = Robolectric.setupService(Say2GoTileService.class);
        tile.onClick();
        // With the overlay not running, the tile starts it with an intent that has no action.
        Intent plain = shadowOf(app).getNextStartedService();
        assertNull(plain.getAction());
        // The service is built from that intent so that it is running when the tile next listens.
        controller = Robolectric.buildService(FloatingOverlayService.class, plain).create().startCommand(0, 1);
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals("Say2Go", tile.getQsTile().getLabel().toString());
        tile.onClick();
        // The second click sends a toggle intent, and delivering it hides the bubble.
        assertEquals(View.GONE, send(shadowOf(app).getNextStartedService()).rootLayout.getVisibility());
    }

    @Test
    public void accessibilityButtonTogglesAndConnectionRefreshesNotification() {
        FloatingOverlayService s = start();
        DictationAccessibilityService a11y = Robolectric.setupService(DictationAccessibilityService.class);
        // Connecting sets the static instance and starts the overlay service with an intent that
        // refreshes its notification.
        a11y.onServiceConnected();
        assertSame(a11y, DictationAccessibilityService.instance);
        assertTrue(text(send(shadowOf(app).getNextStartedService())).startsWith("Dictation types"));

        shadowOf(a11y.getAccessibilityButtonController()).performAccessibilityButtonClick();
        // idle(10) runs one looper step so that the service start posted by the button click takes
        // place.
        idle(10);
        assertEquals(View.GONE, send(shadowOf(app).getNextStartedService()).rootLayout.getVisibility());

        a11y.onUnbind(null);
        // After unbinding, the next refresh asks again for the accessibility service to be turned
        // on.
        assertTrue(text(send(shadowOf(app).getNextStartedService())).startsWith("Turn on"));
    }
}
