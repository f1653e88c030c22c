/*
 * Drags the floating overlay window with a finger and decides on release whether it snaps to a
 * screen edge. Every event first goes to the overlay's gesture detector. Touch-down records the
 * starting window position and raw touch point on the service. Moves past a small threshold mark a
 * drag and update the window. On release, a drag near either side collapses the overlay to that
 * edge; otherwise the position is saved.
 */
package app.bridge;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calvotix.say2go.FloatingOverlayService;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;



public final class OverlayDragListener implements View.OnTouchListener {

    public final FloatingOverlayService overlay;
    public final WindowManager.LayoutParams layoutParams;

    public OverlayDragListener(WindowManager.LayoutParams layoutParams, FloatingOverlayService floatingOverlayService) {
        this.overlay = floatingOverlayService;
        this.layoutParams = layoutParams;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FloatingOverlayService floatingOverlayService = this.overlay;
        GestureDetector gestureDetector = floatingOverlayService.gestureDetector;
        // The gesture detector must be initialized before any touch arrives; otherwise this
        // throws.
        if (gestureDetector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gestureDetector");
            throw null;
        }
        // Every event reaches the gesture detector, including drags, before the drag handling
        // below.
        gestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        // Action 0 is down, 1 is up and 2 is move. Any other action returns true without changing
        // state.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    int rawX = (int) (motionEvent.getRawX() - floatingOverlayService.touchX);
                    int rawY = (int) (motionEvent.getRawY() - floatingOverlayService.touchY);
                    // Movement of 10 px or less on both axes is ignored, so small finger jitter is
                    // not counted as a drag.
                    if (Math.abs(rawX) > 10 || Math.abs(rawY) > 10) {
                        floatingOverlayService.dragging = true;
                        // The new position is the start position plus the finger's offset. For
                        // example, a start x of 300 and a move of -40 gives x 260.
                        layoutParams.x = floatingOverlayService.positionX + rawX;
                        // y is passed through RangesKt.coerceAtMost with screenHeight minus 48 dp as the
                        // limit.
                        layoutParams.y = RangesKt.coerceAtMost(floatingOverlayService.positionY + rawY, floatingOverlayService.screenHeight - floatingOverlayService.dpToPx(48));
                        // The window is updated only when the root layout exists, and failures
                        // from the window manager are ignored.
                        LinearLayout linearLayout = floatingOverlayService.rootLayout;
                        if (linearLayout != null) {
                            try {
                                ViewManager viewManager = floatingOverlayService.windowManager;
                                if (viewManager != null) {
                                    viewManager.updateViewLayout(linearLayout, layoutParams);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("windowManager");
                                    throw null;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                return true;
            }
            // Snapping uses the service's own layout params. It happens only after a real drag, so
            // a simple tap never collapses the overlay.
            if (floatingOverlayService.dragging) {
                WindowManager.LayoutParams overlayParams = floatingOverlayService.layoutParams;
                if (overlayParams != null) {
                    int edge = floatingOverlayService.dpToPx(80);
                    int x = overlayParams.x;
                    // Example, with dpToPx(80) = 200, dpToPx(100) = 250 and width 1080: x 150
                    // collapses to the left edge. x 700 collapses to the right because 950 > 880.
                    // x 500 is saved as the new position.
                    if (x < edge) {
                        floatingOverlayService.collapseToEdge(true);
                    } else if (floatingOverlayService.dpToPx(100) + x > floatingOverlayService.screenWidth - edge) {
                        floatingOverlayService.collapseToEdge(false);
                    } else {
                        floatingOverlayService.savedX = overlayParams.x;
                        floatingOverlayService.savedY = overlayParams.y;
                        floatingOverlayService.collapsed = false;
                    }
                }
            }
            floatingOverlayService.dragging = false;
            return true;
        }
        // Down resets dragging and records the start points that later moves measure against.
        floatingOverlayService.positionX = layoutParams.x;
        floatingOverlayService.positionY = layoutParams.y;
        floatingOverlayService.touchX = motionEvent.getRawX();
        floatingOverlayService.touchY = motionEvent.getRawY();
        floatingOverlayService.dragging = false;
        return true;
    }
}
