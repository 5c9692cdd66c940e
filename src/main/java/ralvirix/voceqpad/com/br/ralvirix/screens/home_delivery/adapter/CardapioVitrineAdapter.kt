/*
 * Drives one RecyclerView from a mixed ListItem list. Each item's type picks the category or
 * product layout. Binding then checks the item's concrete class and writes the category or product
 * name into the row. replacedata swaps the list and redraws all rows.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ipiranga.abasteceai.Support.Util.MyViewHolder

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.item_view.ItemCategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.item_view.ItemProdutoVitrine
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * The showcase product list: ItemCategoriaVitrine header rows and ItemProdutoVitrine product rows.
 */
class CardapioVitrineAdapter(
    private var itens: ArrayList<ListItem>,
    private val context: Context
) : RecyclerView.Adapter<MyViewHolder>() {

    fun replacedata(list: ArrayList<ListItem>) {
        itens = list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = itens[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Any type other than TYPE_CATEGORIA gets the product layout, including the TYPE_EVENT
        // that ItemProdutoVitrine reports.
        val layout = if (viewType == ListItem.TYPE_CATEGORIA) R.layout.item_categoria_vitrine else R.layout.item_produto_vitrine
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun getItemCount(): Int = itens.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = itens[position]
        // Binding goes by class, not by view type, so an item of any other ListItem class keeps
        // its inflated layout untouched.
        if (item is ItemCategoriaVitrine) {
            holder.itemView.findViewById<TextView>(R.id.txt_categoria_vitrine).text = item.categoria.nome
        } else if (item is ItemProdutoVitrine) {
            holder.itemView.findViewById<TextView>(R.id.txt_produto_vitrine).text = item.produto.nome
        }
    }
}
