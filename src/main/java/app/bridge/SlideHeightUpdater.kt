/*
 * Animates a view's height: each frame writes the animator's Int into the view's LinearLayout
 * params and reassigns them so a new layout is requested.
 */
package app.bridge

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout

class SlideHeightUpdater(val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val h = animation.animatedValue as Int
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.height = h
        view.layoutParams = params
    }
}
