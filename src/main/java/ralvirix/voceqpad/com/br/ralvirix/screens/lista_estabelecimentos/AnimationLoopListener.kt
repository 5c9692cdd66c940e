/*
 * Handles the Lottie view's animator events. A repeat is logged under the "LOG" tag, an end
 * restarts playback, and start and cancel do nothing.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.animation.Animator
import android.util.Log
import com.airbnb.lottie.LottieAnimationView

class AnimationLoopListener(private val lottienView: LottieAnimationView) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        Log.i("LOG", "onAnimationRepeat")
    }

    /**
     * Restarts playback whenever it ends, so the animation loops for as long as this listener
     * stays attached.
     */
    override fun onAnimationEnd(animation: Animator) {
        lottienView.playAnimation()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }
}
