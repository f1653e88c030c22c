/*
 * Turns taps and long presses on the floating overlay into recording control, reading and writing
 * the service's fields directly. A tap does one of three things: it expands a collapsed panel,
 * stops an active recording, or starts a new one. Starting switches the views to the recording
 * layout, posts a one-second timer runnable and starts one looping animator per waveform bar.
 * Start and stop are both reported to the shared static callback.
 */
package app.bridge;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.calvotix.say2go.FloatingOverlayService;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


public final class OverlayGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final FloatingOverlayService service;

    public OverlayGestureListener(FloatingOverlayService floatingOverlayService) {
        this.service = floatingOverlayService;
    }

    /**
     * A long press only snaps the expanded overlay to an edge; a collapsed one is left as is.
     */
    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        FloatingOverlayService floatingOverlayService = this.service;
        if (!floatingOverlayService.collapsed) {
            floatingOverlayService.snapToNearestEdge();
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        FloatingOverlayService floatingOverlayService = this.service;
        // The collapsed state takes priority: a tap there only expands, even if speaking is set.
        if (floatingOverlayService.collapsed) {
            floatingOverlayService.expandPanel();
        } else if (floatingOverlayService.speaking) {
            floatingOverlayService.speaking = false;
            // The timer reposts itself every second, so it must be removed from the handler before
            // the reference is dropped, or it keeps ticking.
            Runnable timer = floatingOverlayService.pendingTimer;
            if (timer != null) {
                floatingOverlayService.handler.removeCallbacks(timer);
            }
            floatingOverlayService.pendingTimer = null;
            floatingOverlayService.tickCount = 0;
            floatingOverlayService.resetWaveform();
            floatingOverlayService.showIdleState();
            // The callback is static and may be unset, in which case the stop is not reported.
            RecordingListener callback = FloatingOverlayService.overlayCallback;
            if (callback != null) {
                callback.dispatch("stopRecording");
            }
            FloatingOverlayService floatingOverlayService2 = this.service;
            if (!floatingOverlayService2.collapsed) {
                floatingOverlayService2.snapToNearestEdge();
            }
        } else {
            floatingOverlayService.speaking = true;
            WindowManager.LayoutParams layoutParams = this.service.layoutParams;
            // Without layout params the view changes and resize are skipped, but the timer,
            // waveform and start callback below still run.
            if (!(layoutParams == null)) {
                ImageView imageView = this.service.micIcon;
                if (!(imageView == null)) {
                    imageView.setVisibility(View.GONE);
                }
                View view = this.service.hintText;
                if (!(view == null)) {
                    view.setVisibility(View.GONE);
                }
                View view2 = this.service.recordDot;
                if (!(view2 == null)) {
                    view2.setVisibility(View.VISIBLE);
                }
                View view3 = this.service.timerText;
                if (!(view3 == null)) {
                    view3.setVisibility(View.VISIBLE);
                }
                View view4 = this.service.waveformLayout;
                if (!(view4 == null)) {
                    view4.setVisibility(View.VISIBLE);
                }
                View view5 = this.service.pillLayout;
                if (!(view5 == null)) {
                    view5.setBackground(this.service.createPillBackground());
                }
                // Shrinks the window to a 120 by 48 dp pill and gives the root view the same size.
                layoutParams.width = this.service.dpToPx(120);
                layoutParams.height = this.service.dpToPx(48);
                FloatingOverlayService floatingOverlayService3 = this.service;
                View view6 = floatingOverlayService3.rootLayout;
                if (!(view6 == null)) {
                    view6.setLayoutParams(new ViewGroup.LayoutParams(floatingOverlayService3.dpToPx(120), this.service.dpToPx(48)));
                }
                // Layout update failures are swallowed; an unset windowManager also throws here
                // and is caught by the same handler.
                try {
                    ViewManager windowManager = this.service.windowManager;
                    if (windowManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("windowManager");
                        throw null;
                    }
                    windowManager.updateViewLayout(this.service.rootLayout, layoutParams);
                } catch (Exception unused) {
                }
            }
            // Counting restarts at zero, so the first tick, one second later, shows 0:01.
            floatingOverlayService.tickCount = 0;
            FloatingOverlayService floatingOverlayService4 = this.service;
            int i4 = 0;
            floatingOverlayService4.pendingTimer = new TaskRunnable(i4, this.service);
            this.service.handler.postDelayed(this.service.pendingTimer, 1000L);
            this.service.resetWaveform();
            int i2 = 0;
            for (Object next : this.service.waveBars) {
                int i3 = i2 + 1;
                // i2 only goes negative after int overflow, which the index check reports.
                if (i2 < i4) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                final View barView = (View) next;
                // Each bar oscillates between 4 and 20 dp forever, reversing direction each cycle.
                ValueAnimator animator = ValueAnimator.ofInt(new int[]{this.service.dpToPx(4), this.service.dpToPx(20)});
                // Later bars run slower and start later, which staggers the wave; bar 2 has a 660
                // ms duration and a 120 ms delay.
                animator.setDuration(i2 * 80 + 500);
                animator.setStartDelay(i2 * 60);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new SlideHeightUpdater(barView));
                // Kept in the service's list so the running animators can be reached after this
                // method returns.
                this.service.animators.add(animator);
                animator.start();
                i2 = i3;
            }
            RecordingListener startCallback = FloatingOverlayService.overlayCallback;
            if (startCallback != null) {
                startCallback.dispatch("startRecording");
            }
        }
        // Every tap is consumed, whichever branch ran.
        return true;
    }
}
