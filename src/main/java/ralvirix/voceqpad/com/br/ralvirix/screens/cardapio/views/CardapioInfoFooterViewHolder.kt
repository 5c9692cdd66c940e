/*
 * Turns a CardapioInfoFooterView into a RecyclerView row; init builds it in code with full-width,
 * content-height RecyclerView.LayoutParams, since a view made in code has none.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class CardapioInfoFooterViewHolder(val footerView: CardapioInfoFooterView) : RecyclerView.ViewHolder(footerView) {

    companion object {
        fun init(context: Context): CardapioInfoFooterViewHolder =
            CardapioInfoFooterViewHolder(CardapioInfoFooterView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
    }
}
