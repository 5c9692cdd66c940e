/*
 * Lists showcase category names and keeps one selected index, shown in primaryColor while the rest
 * stay black. A tap does not move the highlight itself. It only reports the row to the listener,
 * and the owner calls selectItem to change the selection.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.ipiranga.abasteceai.Support.Util.MyViewHolder

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine

/**
 * The horizontal strip of showcase categories; the selected one is drawn in the primary colour and
 * a tap is handed to OnCategoriaItemClick.
 */
class CategoriasVitrineAdapter(
    private val categorias: ArrayList<CategoriaVitrine>,
    private val context: Context,
    private val listener: OnCategoriaItemClick
) : RecyclerView.Adapter<MyViewHolder>() {

    /**
     * Starts at 0, so the first category is highlighted before any selection is made; an index
     * past the end highlights no row.
     */
    private var selecionado = 0

    interface OnCategoriaItemClick {
        fun onSelectItem(index: Int)
    }

    fun selectItem(index: Int) {
        selecionado = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_categoria_vitrine, parent, false))
    }

    override fun getItemCount(): Int = categorias.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val texto = holder.itemView.findViewById<TextView>(R.id.txt_categoria_vitrine)
        texto.text = categorias[position].nome
        texto.setTextColor(ContextCompat.getColor(context, if (position == selecionado) R.color.primaryColor else android.R.color.black))
        // adapterPosition is read at tap time, so it follows rows that have moved. It can be
        // RecyclerView.NO_POSITION (-1) during a layout pass.
        holder.itemView.setOnClickListener { listener.onSelectItem(holder.adapterPosition) }
    }
}
