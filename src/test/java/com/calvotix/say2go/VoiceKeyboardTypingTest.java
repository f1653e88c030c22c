/*
 * Robolectric tests of VoiceKeyboardService's input view, driven by touch events on its key views.
 * `setUp` creates the service and its input view, then binds an `Editor`, which keeps committed
 * text and records key events, by calling the non-public `doStartInput` by reflection before
 * `onStartInputView`. `tap` finds each key by its label (the mic through `micBtn`), sends a down
 * and an up, then advances the main looper 10 ms so posted work runs. Tests then read the editor's
 * text and key events, the labels of the key rows, the status text, the haptics and the
 * `PickerShadow` counter.
 */
package com.calvotix.say2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.bridge.KeyboardState;
import app.bridge.KeyboardViewBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The keyboard's input view and typing, driven by touches on its key views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceKeyboardTypingTest.PickerShadow.class)
public class VoiceKeyboardTypingTest {
    /** Counts input-method pickers shown. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * The counter is static because Robolectric creates the shadow instances, so `setUp`
         * zeroes it before each test.
         */
        static int pickers;

        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }

    /** The editor's side: keeps the text and records key events. */
    static class Editor extends BaseInputConnection {
        /**
         * Text committed through this connection lands here, because the connection is built in
         * full-editor mode and `getEditable` returns this field.
         */
        final Editable text = Editable.Factory.getInstance().newEditable("");
        final List<KeyEvent> keys = new ArrayList<>();

        Editor(View view) {
            super(view, true);
        }

        @Override
        public Editable getEditable() {
            return text;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Key events are recorded, not applied, so the text holds only committed characters.
            keys.add(event);
            return true;
        }
    }

    private VoiceKeyboardService ks;
    private ViewGroup root;
    private Editor editor;

    @Before
    public void setUp() {
        PickerShadow.pickers = 0;
        ks = Robolectric.buildService(VoiceKeyboardService.class).create().get();
        root = (ViewGroup) ks.onCreateInputView();
        editor = new Editor(root);
        // Each test starts in a plain text field, so the letters page is shown and the mic is
        // enabled.
        startField(EditorInfo.TYPE_CLASS_TEXT);
    }

    private void startField(int inputType) {
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        // `doStartInput` is not public, so it is called by reflection to make `editor` the current
        // input connection. `onStartInputView` follows, as it would when a field gains focus.
        ReflectionHelpers.callInstanceMethod(ks, "doStartInput", ClassParameter.from(InputConnection.class, editor),
                ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
        ks.onStartInputView(info, false);
    }

    private static View find(View view, String label) {
        // The search is depth-first in child order and returns the first `TextView` whose text
        // equals the label, or null.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void touch(View key, int action, float x) {
        // Down and event times are 0 and y is 1. x = 1 lies inside a key and x = -500 lies outside
        // it.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    private void idle(long ms) {
        // `idleFor` moves the looper clock forward and runs every delayed task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tap(String... labels) {
        for (String label : labels) {
            // The mic key has no text label, so it is taken from the view factory.
            View key = label.equals("mic") ? ks.viewFactory.micBtn : find(root, label);
            touch(key, MotionEvent.ACTION_DOWN, 1);
            touch(key, MotionEvent.ACTION_UP, 1);
            idle(10);
        }
    }

    private String row(int index) {
        return labels((ViewGroup) ks.viewFactory.keyRowsContainer.getChildAt(index));
    }

    private static String labels(ViewGroup row) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View key = row.getChildAt(i);
            // Any child that is not a `TextView` is written as "mic".
            labels.append(key instanceof TextView ? ((TextView) key).getText() : "mic").append(' ');
        }
        return labels.toString().trim();
    }

    @Test
    public void inputViewShowsStatusRowsAndBottomRowPaddedAboveNavigationBar() {
        assertEquals("Tap mic to dictate", ks.viewFactory.statusText.getText().toString());
        assertEquals(4, ks.viewFactory.keyRowsContainer.getChildCount());
        assertEquals("1 2 3 4 5 6 7 8 9 0", row(0));
        assertEquals("⇧ z x c v b n m ⌫", row(3));
        // Child 2 of the root is the bottom row.
        assertEquals("mic 🌐 ?123 , space . ↵", labels((ViewGroup) root.getChildAt(2)));
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 63)).build());
        // The bottom padding is the 6 dp base plus the 63 px navigation-bar inset.
        assertEquals(ks.viewFactory.dpToPx(6) + 63, root.getPaddingBottom());
    }

    @Test
    public void recordingBeforeTheInputViewIsBuiltStartsNoPulse() {
        // The builder is created without the input view's views. Turning recording on and off must
        // not throw.
        KeyboardViewBuilder early = new KeyboardViewBuilder(ks, ks.haptics, ks);
        early.setRecording(true);
        early.setRecording(false);
    }

    @Test
    public void keysCommitTextShiftActsOnceAndEnterSendsKeyPair() {
        // Shift affects one letter: after "⇧" the row shows capitals, "W" is committed in upper
        // case, and the row turns back to lower case.
        tap("q", "⇧");
        assertEquals("Q W E R T Y U I O P", row(1));
        tap("W");
        assertEquals("q w e r t y u i o p", row(1));
        tap(",", "space", ".", "↵");
        // The taps commit "q", "W", ",", " " and ".". Enter commits no text and sends a key pair
        // instead, down then up, and the up event is checked for KEYCODE_ENTER.
        assertEquals("qW, .", editor.text.toString());
        assertEquals(2, editor.keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, editor.keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, editor.keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_ENTER, editor.keys.get(1).getKeyCode());
    }

    @Test
    public void modeKeySwitchesPagesAndShiftFlipsNumbersAndSymbols() {
        tap("?123");
        // In Java source "=\\<" is the three-character label =\<.
        assertEquals("=\\< * \" ' : ; ! ? ⌫", row(2));
        tap("=\\<");
        assertEquals("123 % © ® ™ ✓ [ ] ⌫", row(2));
        tap("ABC");
        assertEquals("q w e r t y u i o p", row(1));
        tap("?123");
        assertEquals("1 2 3 4 5 6 7 8 9 0", row(0));
        assertEquals("ABC", ks.viewFactory.modeLabel.getText().toString());
        // A new field returns to the letters page and the mode key reads "?123" again.
        startField(EditorInfo.TYPE_CLASS_TEXT);
        assertEquals("q w e r t y u i o p", row(1));
        assertEquals("?123", ks.viewFactory.modeLabel.getText().toString());
    }

    @Test
    public void backspaceTapDeletesOneAndHoldRepeatsThenDeletesLastWord() {
        // The text is "a b c", fifteen x's and a final "y".
        editor.commitText("a b cxxxxxxxxxxxxxxxy", 1);
        // A single tap removes only the "y".
        tap("⌫");
        assertEquals("a b cxxxxxxxxxxxxxxx", editor.text.toString());
        View backspace = find(root, "⌫");
        touch(backspace, MotionEvent.ACTION_DOWN, 1);
        // 15 single deletes (7 at 80 ms, 8 at 40 ms), then one word.
        idle(ViewConfiguration.getLongPressTimeout() + 900);
        // The fifteen repeats remove the x's, and the word delete then removes "c", leaving "a b".
        assertEquals("a b", editor.text.toString());
        touch(backspace, MotionEvent.ACTION_UP, 1);
        idle(1000);
        assertEquals("a b", editor.text.toString());
        // Releasing the key stops the repeat and clears `pendingTask`, so another second of idling
        // deletes nothing.
        assertNull(ks.pendingTask);
    }

    @Test
    public void globeStopsDictationAndShowsPickerOnceOnTapOrLongPress() {
        // The state is replaced by a copy with other flags and the value 7, which makes the globe
        // tap show "Finishing…".
        ks.inputState = KeyboardState.copy(ks.inputState, false, false, false, true, 7);
        tap("🌐");
        assertEquals("Finishing…", ks.viewFactory.statusText.getText().toString());
        assertEquals(1, PickerShadow.pickers);
        View globe = find(root, "🌐");
        touch(globe, MotionEvent.ACTION_DOWN, 1);
        // A hold past the long-press timeout shows the picker once more, and the up that follows
        // does not show it again, so the count only goes from 1 to 2.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(globe, MotionEvent.ACTION_UP, 1);
        assertEquals(2, PickerShadow.pickers);
    }

    @Test
    public void pressVibratesAndShrinksReleaseRestoresAndSlideOffCancels() {
        View q = find(root, "q");
        touch(q, MotionEvent.ACTION_DOWN, 1);
        idle(100);
        // A press gives a 22 ms vibration and scales the key to 0.9 while it is held.
        assertEquals(22, shadowOf((Vibrator) ks.haptics.vibrator).getMilliseconds());
        assertEquals(0.9f, q.getScaleX(), 0.01f);
        touch(q, MotionEvent.ACTION_UP, 1);
        idle(300);
        assertEquals(1f, q.getScaleX(), 0.01f);
        touch(q, MotionEvent.ACTION_DOWN, 1);
        // Moving to x = -500 leaves the key. The scale returns to 1 and the up outside the key
        // commits nothing, so the text stays "q" from the first press.
        touch(q, MotionEvent.ACTION_MOVE, -500);
        idle(300);
        assertEquals(1f, q.getScaleX(), 0.01f);
        touch(q, MotionEvent.ACTION_UP, -500);
        assertEquals("q", editor.text.toString());
    }

    @Test
    public void newFieldResetsStateAndPasswordFieldsTurnTheMicOff() {
        tap("?123");
        // These are the standard input types for text password, visible password and web password,
        // plus number password.
        for (int type : new int[] {0x81, 0x91, 0xE1, 0x12}) {
            startField(type);
            // The numeric page chosen with "?123" is reset by each new field.
            assertFalse(ks.inputState.numeric);
            assertFalse(ks.viewFactory.micBtn.isEnabled());
            assertEquals(0.3f, ks.viewFactory.micBtn.getAlpha(), 0f);
            tap("mic");
            assertEquals("Mic off in password fields", ks.viewFactory.statusText.getText().toString());
            // In a password field the mic tap only shows the status message and starts no
            // dictation session.
            assertNull(ks.dictationSession);
        }
        startField(EditorInfo.TYPE_CLASS_TEXT);
        // A normal field brings the mic back to full opacity and the default status text.
        assertEquals(1f, ks.viewFactory.micBtn.getAlpha(), 0f);
        assertEquals("Tap mic to dictate", ks.viewFactory.statusText.getText().toString());
    }
}
