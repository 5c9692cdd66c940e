/*
 * Subclasses supply onCreateViewHolder. The count and the binding come from items, and each row's
 * BaseViewHolder fills itself from its item.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a list whose rows bind themselves.
 */
abstract class BaseListAdapter<T, VH : BaseListAdapter.BaseViewHolder<T>>(var items: List<T> = emptyList()) :
    RecyclerView.Adapter<VH>() {

    /**
     * Assigning a new items list does not refresh the RecyclerView by itself.
     */
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: T)
    }
}
