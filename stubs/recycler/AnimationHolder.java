// Stand-in for RecyclerView's FastScroller show/hide state (1 fading in, 2 shown, 3 fading out).
package recycler;

import android.animation.ValueAnimator;

public class AnimationHolder {
    public final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int animationState;
}
