package app.bridge;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashSet;

import kotlin.jvm.internal.Ref;

/**
 * Touch handling for one key view: press, long press (BACKSPACE repeat, GLOBE picker), slide-off
 * and release.
 */
public final class KeyTouchListener implements View.OnTouchListener {
    public final HashSet<Integer> pressed;
    public final Ref.BooleanRef repeating;
    public final KeyModel key;
    /** Holds the long-press runnable posted on press, so a release or slide-off can remove it. */
    public final Ref.ObjectRef touchState;
    public final KeyboardViewBuilder viewFactory;
    public final int slopPx;
    public final View view;

    public KeyTouchListener(HashSet<Integer> pressed, Ref.BooleanRef repeating, KeyModel key, Ref.ObjectRef touchState,
            KeyboardViewBuilder viewFactory, int slopPx, View view) {
        this.pressed = pressed;
        this.repeating = repeating;
        this.key = key;
        this.touchState = touchState;
        this.viewFactory = viewFactory;
        this.slopPx = slopPx;
        this.view = view;
    }

    private void cancelLongPress() {
        Runnable pending = (Runnable) touchState.element;
        if (pending != null) {
            viewFactory.getMainHandler().removeCallbacks(pending);
            touchState.element = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = event.getPointerId(event.getActionIndex());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                KeyboardViewBuilder.onPressDown(pressed, viewFactory, id, view);
                // BACKSPACE starts repeating and GLOBE shows the picker once held for a long press.
                if (key.action == KeyType.BACKSPACE || key.action == KeyType.GLOBE) {
                    cancelLongPress();
                    Runnable longPress = new ActionRunnable(repeating, viewFactory, key.action == KeyType.BACKSPACE ? 0 : 1);
                    touchState.element = longPress;
                    viewFactory.getMainHandler().postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A pointer that slides more than slopPx outside the key leaves it: its release
                // then dispatches nothing.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    float x = event.getX(i);
                    float y = event.getY(i);
                    if (x < -slopPx || y < -slopPx || x > v.getWidth() + slopPx || y > v.getHeight() + slopPx) {
                        if (pressed.remove(event.getPointerId(i)) && pressed.isEmpty()) {
                            cancelLongPress();
                            viewFactory.restoreScale(v);
                            KeyboardViewBuilder.cancelRepeat(repeating, pressed, viewFactory);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                KeyboardViewBuilder.onKeyUp(pressed, viewFactory, key, repeating, view, id, v);
                // A release before the long-press delay removes the long press.
                if (pressed.isEmpty()) {
                    cancelLongPress();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                pressed.clear();
                KeyboardViewBuilder.cancelRepeat(repeating, pressed, viewFactory);
                viewFactory.restoreScale(v);
                return true;
            default:
                return false;
        }
    }
}
