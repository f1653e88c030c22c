/*
 * Adapts Animator callbacks to two unrelated targets, chosen by an integer kind fixed at
 * construction. On end, kind 0 invokes a stored function, and every other kind clears two
 * animation fields on an action-bar overlay layout. On cancel, only kind 1 clears those fields,
 * and other kinds fall back to the adapter's empty handler.
 */
package app.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;


/**
 * Kind 0 runs a Function0 when the animation ends. Kind 1 clears an ActionBarOverlayLayout's
 * animation state on cancel or end.
 */
public final class AnimationCallbacks extends AnimatorListenerAdapter {

    /**
     * onAnimationEnd treats any value other than 0 like kind 1, while onAnimationCancel handles
     * only 1 specially.
     */
    public final int kind;
    /**
     * This is a Function0 for kind 0 or an ActionBarOverlayLayout otherwise, cast without a check.
     * A mismatched kind and target fails with ClassCastException at the first callback.
     */
    public final Object target;

    public AnimationCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 1:
                // Both fields are cleared on cancel as well as on end, so no stale animator
                // reference remains whichever way the animation stops.
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
                actionBarOverlayLayout.mAnimatingForFling = false;
                break;
            default:
                // For kind 0 the function still runs, because Animator.cancel is followed by
                // onAnimationEnd.
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // For kind 0 the ended animator must be non-null, and the function is invoked once
                // per end callback.
                Intrinsics.checkNotNullParameter(animator, "a");
                ((Function0) this.target).invoke();
                break;
            default:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
                actionBarOverlayLayout.mAnimatingForFling = false;
                break;
        }
    }
}
