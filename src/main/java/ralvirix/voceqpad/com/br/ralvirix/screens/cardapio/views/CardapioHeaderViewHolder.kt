/*
 * Turns a CardapioHeaderView into a RecyclerView row; init creates it in code and gives it
 * full-width, content-height RecyclerView.LayoutParams, since a view made in code has none.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class CardapioHeaderViewHolder(val headerView: CardapioHeaderView) : RecyclerView.ViewHolder(headerView) {

    companion object {
        fun init(context: Context): CardapioHeaderViewHolder =
            CardapioHeaderViewHolder(CardapioHeaderView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
    }
}
