/*
 * Shows each unavailable cart product as a single text row holding its titulo. The list is fixed
 * when the adapter is built. Rows are inflated with the context handed to the constructor rather
 * than the parent's.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoIndisponivel

/**
 * The products of the cart that the establishment can no longer sell, one name per row.
 */
class ProdutosIndisponiveisAdapter(
    private val produtos: List<ProdutoIndisponivel>,
    private val context: Context,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<ProdutosIndisponiveisAdapter.ProdutoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProdutoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_produto_indisponivel, parent, false)
        return ProdutoViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProdutoViewHolder, position: Int) {
        // A null titulo leaves the row's text empty, and because every bind sets the text, a
        // recycled row never keeps an old name.
        holder.textTitulo.text = produtos[position].titulo
    }

    override fun getItemCount() = produtos.size

    class ProdutoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textTitulo: TextView = view.findViewById(R.id.text_produto_indisponivel)
    }
}
