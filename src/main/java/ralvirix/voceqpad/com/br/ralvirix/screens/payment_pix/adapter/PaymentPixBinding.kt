/*
 * Data-binding adapters that set the Pix layouts' visibility and texts from one Boolean each, and
 * fill the order's item list. Item lines go from the layout's bound list through
 * setRecyclerViewProperties into a new PaymentPixItemsAdapter, which draws each line as a plain
 * TextView made in code.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixItemUiModel

/**
 * Binding adapters of the Pix layouts (the login dialog uses bindIsGone too).
 */
@BindingAdapter("bindIsGone")
fun bindIsGone(view: View, isGone: Boolean) {
    view.visibility = if (isGone) View.GONE else View.VISIBLE
}

@BindingAdapter("setTextButtonByScreenType")
fun setTextButtonByScreenType(button: AppCompatButton, isCopyAndPaste: Boolean) {
    // True gives the copy-code text and false the back text. The description and title adapters
    // below switch on the same kind of flag, so the three stay in step when they are bound to one
    // value.
    button.setText(if (isCopyAndPaste) R.string.pix_copy_code else R.string.pix_back)
}

@BindingAdapter("setDescriptionByScreenType")
fun setDescriptionByScreenType(textView: AppCompatTextView, isCopyAndPaste: Boolean) {
    textView.setText(if (isCopyAndPaste) R.string.pix_copy_code_description else R.string.pix_expired_description)
}

@BindingAdapter("setTitleByScreenType")
fun setTitleByScreenType(textView: AppCompatTextView, isCopyAndPaste: Boolean) {
    textView.setText(if (isCopyAndPaste) R.string.pix_copy_code_title else R.string.pix_expired_title)
}

@BindingAdapter("setRecyclerViewProperties")
fun setRecyclerViewProperties(recyclerView: RecyclerView, items: List<PaymentPixItemUiModel>?) {
    // A layout manager is made only on the first binding. Later bindings keep it and just swap in
    // a new adapter, and a null list shows no rows.
    if (recyclerView.layoutManager == null) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }
    recyclerView.adapter = PaymentPixItemsAdapter(items ?: listOf())
}

/**
 * One line of text per order item.
 */
class PaymentPixItemsAdapter(private val items: List<PaymentPixItemUiModel>) :
    RecyclerView.Adapter<PaymentPixItemsAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * No layout is inflated: each row is a bare TextView with default styling.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        /**
         * Two spaces separate the name from the value: quantity "2x" and name "Suco" give "2x Suco
         * " followed by the value text.
         */
        holder.textView.text = "${item.quantity} ${item.name}  ${item.value}"
    }

    override fun getItemCount(): Int = items.size
}
