/*
 * Slides a floating overlay window sideways as an animator runs: each frame writes the animated
 * Int into the window's x and reapplies the params, skipping frames when the service has no root
 * view.
 */
package app.bridge

import android.animation.ValueAnimator
import android.view.WindowManager
import com.calvotix.say2go.FloatingOverlayService

class OverlayPositionUpdater(
    private val params: WindowManager.LayoutParams,
    private val service: FloatingOverlayService,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        params.x = animation.animatedValue as Int
        service.rootLayout?.let { root ->
            try {
                val wm = service.windowManager
                wm.updateViewLayout(root, params)
            } catch (_: Exception) {}
        }
    }
}
