/*
 * Runs both animation-callback kinds against an overlay layout and shows how cancel and end
 * differ. Kind 1 clears the top animator and the fling flag as soon as the animation is cancelled.
 * Kind 2 keeps both until the end callback, and both kinds clear them on end.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.view.View;
import androidx.appcompat.widget.ActionBarOverlayLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationCallbacksTest {
    @Test
    public void kind1ClearsOnCancelOthersOnEndOnly() {
        for (int kind = 1; kind <= 2; kind++) {
            ActionBarOverlayLayout layout = new ActionBarOverlayLayout();
            AnimationCallbacks callbacks = new AnimationCallbacks(kind, layout);
            layout.mCurrentActionBarTopAnimator = new View(RuntimeEnvironment.getApplication()).animate();
            layout.mAnimatingForFling = true;
            callbacks.onAnimationCancel(null);
            assertEquals(kind == 2, layout.mAnimatingForFling);
            assertEquals(kind == 2, layout.mCurrentActionBarTopAnimator != null);
            // The flag is set again so the end check proves that onAnimationEnd clears it, not the
            // earlier cancel.
            layout.mAnimatingForFling = true;
            callbacks.onAnimationEnd(null);
            assertNull(layout.mCurrentActionBarTopAnimator);
            assertFalse(layout.mAnimatingForFling);
        }
    }
}
