/*
 * Draws a row of five clickable star images in a horizontal LinearLayout. The filled state lives
 * only in each image's resource, so there is no rating field to read back. The count reaches
 * callers through StarListener each time a star is tapped.
 */
package ralvirix.voceqpad.com.br.ralvirix.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Five stars; tapping one fills it and the ones before it and reports how many are filled (1 to 5).
 */
class CustomRateStar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface StarListener {
        fun clickStar(index: Int)
    }

    private var listener: StarListener? = null

    /**
     * posicao is zero-based, so tapping the third star (index 2) fills three stars and reports 3.
     */
    private val stars = List(5) { posicao ->
        ImageView(context).apply {
            setImageResource(android.R.drawable.btn_star_big_off)
            setOnClickListener { marcar(posicao + 1) }
        }
    }

    init {
        orientation = HORIZONTAL
        stars.forEach { addView(it) }
    }

    fun setListener(listener: StarListener) {
        this.listener = listener
    }

    private fun marcar(quantidade: Int) {
        // Stars before the tapped one and the tapped one itself are turned on, every later star is
        // turned off, so tapping 2 after 4 empties the last three.
        stars.forEachIndexed { posicao, star ->
            star.setImageResource(if (posicao < quantidade) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
        }
        // Called on every tap, even when the count has not changed; with no listener set, a tap
        // only redraws the stars.
        listener?.clickStar(quantidade)
    }
}
