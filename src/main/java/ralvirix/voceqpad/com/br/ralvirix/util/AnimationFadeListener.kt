/*
 * Shows or hides a view around a fade animation by checking its alpha. For example, a fade-in
 * starting at alpha 0 makes the view visible, and a fade-out ending at 0 sets it to GONE.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.animation.Animator
import android.view.View

class AnimationFadeListener constructor(private val view: View): Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        if (view.alpha == 0f)
            view.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) {
        if (view.alpha == 0f)
            view.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
