/*
 * Shows saved addresses in a RecyclerView, mixed with section headers. Each row's ListItem.type
 * picks both the inflated layout and the binding branch. Callers build the adapter with the
 * four-argument constructor and can swap the list with replaceData, which redraws every row. An
 * address row shows a street line, an optional complement line, and a house, work or recent icon
 * with its label. Tapping the row reports a selection, and tapping the options area reports an
 * edit; both go through OnEnderecoClick with the row position.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.ipiranga.abasteceai.Support.Util.MyViewHolder

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoEnderecoEnum
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view.CartaoHeader
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.adapter.ItemEndereco
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class EnderecoComMapaAdapter() : RecyclerView.Adapter<MyViewHolder>() {

    /**
     * Rows in display order, read by getItemCount, getItemViewType and onBindViewHolder, so it
     * must be set before the RecyclerView asks for items.
     */
    lateinit var enderecos: List<ListItem>
    lateinit var context: Context
    lateinit var reciclerView: RecyclerView
    lateinit var listener: OnEnderecoClick

    /**
     * Only this constructor sets the lateinit fields; after the no-argument one, reading
     * enderecos, context or listener throws UninitializedPropertyAccessException.
     */
    constructor(
        enderecos: List<ListItem>,
        context: Context,
        reciclerView: RecyclerView,
        listener: OnEnderecoClick
    ) : this() {
        this.context = context
        this.enderecos = enderecos
        this.reciclerView = reciclerView
        this.listener = listener
    }

    private lateinit var uiUtil: UIUtil
    /**
     * Implemented by the host; both methods receive the row's Endereco and the adapter position
     * captured when the row was bound.
     */
    interface OnEnderecoClick  {
        fun onSelectEndereco(item: Endereco, index: Int)
        fun onEditEndereco(item: Endereco, index: Int)
    }

    /**
     * The field now points at the given list, and notifyDataSetChanged rebinds every visible row,
     * which also refreshes the positions captured by the click lambdas.
     */
    fun replaceData(list: List<ListItem>) {
        enderecos = list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = enderecos[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutResId: Int
        val v: View

        // TYPE_EVENT gets the address row layout; every other type, TYPE_HEADER included, gets the
        // header layout whose text_titulo the header branch fills.
        if (viewType == ListItem.TYPE_EVENT) {
            layoutResId = R.layout.item_endereco_cadastrado_mapa
            v = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            return MyViewHolder(v)
        } else {
            layoutResId = R.layout.item_header_cartoes
            v = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            return MyViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        return enderecos.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ListItem.TYPE_HEADER -> {
                // Any item reporting TYPE_HEADER must be a CartaoHeader, or this cast throws
                // ClassCastException.
                var header = enderecos[position] as CartaoHeader
                holder.itemView.findViewById<TextView>(R.id.text_titulo).setText(header.categoriaCartao)
                holder.itemView.findViewById<TextView>(R.id.text_titulo).setTextSize(20F)
                // The current typeface is passed back in so only the bold style changes, not the
                // font family.
                holder.itemView.findViewById<TextView>(R.id.text_titulo).setTypeface(holder.itemView.findViewById<TextView>(R.id.text_titulo).typeface, Typeface.BOLD)
                holder.itemView.findViewById<TextView>(R.id.text_titulo).setTextColor(Color.parseColor("#000000"))
                holder.itemView.findViewById<TextView>(R.id.text_titulo).setBackgroundColor(Color.parseColor("#ffffff"))
            }
            ListItem.TYPE_EVENT -> {
                var endereco = enderecos[position] as ItemEndereco
                val rua: String
                // Example: rua "Rua A", numero "10", bairro "Centro", cidade "Lins", estado "SP"
                // gives "Rua A, 10, Centro, Lins - SP".
                rua = endereco.endereco.rua + ", " + endereco.endereco.numero + ", " + endereco.endereco.bairro + ", " + endereco.endereco.cidade + " - " + endereco.endereco.estado
                var complemento: String? = endereco.endereco.complemento

                if ((endereco.endereco.referencia ?: "").length > 0) {
                    complemento = ", " + endereco.endereco.referencia
                }
                holder.itemView.findViewById<TextView>(R.id.tx_rua).setText(rua)
                holder.itemView.findViewById<TextView>(R.id.tx_complemento).setText(complemento)
                // A null or empty complement hides the line with GONE, so it takes no space in the
                // row.
                if ((complemento ?: "").length > 0) {
                    holder.itemView.findViewById<TextView>(R.id.tx_complemento).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tx_complemento).visibility = View.GONE
                }
                // Reset on every bind because recycled views may still show the clock from an
                // earlier "Recente" row; only the else branch below turns it back on.
                holder.itemView.findViewById<ImageView>(R.id.imgClockPointer).visibility = View.GONE
                // tipoEndereco is compared with the enum's value field, and any other value, null
                // included, falls into the "Recente" branch.
                when(endereco.endereco.tipoEndereco) {
                    TipoEnderecoEnum.CASA.value -> {
                        holder.itemView.findViewById<ImageView>(R.id.img_tipo).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_home_mapa))
                        holder.itemView.findViewById<TextView>(R.id.tx_tipo).setText("Casa")
                    }
                    TipoEnderecoEnum.TRABALHO.value -> {
                        holder.itemView.findViewById<ImageView>(R.id.img_tipo).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_work_mapa))
                        holder.itemView.findViewById<TextView>(R.id.tx_tipo).setText("Trabalho")
                    }
                    else -> {
                        holder.itemView.findViewById<ImageView>(R.id.img_tipo).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.path2096))
                        holder.itemView.findViewById<TextView>(R.id.tx_tipo).setText("Recente")
                        holder.itemView.findViewById<ImageView>(R.id.imgClockPointer).visibility = View.VISIBLE
                    }
                }
                // Taps inside relative_options report an edit, while taps elsewhere on the row
                // reach the itemView listener below and report a selection.
                holder.itemView.findViewById<RelativeLayout>(R.id.relative_options).setOnClickListener {
                    listener.onEditEndereco(endereco.endereco, position)
                }
                holder.itemView.setOnClickListener {
                    listener.onSelectEndereco(endereco.endereco, position)
                }
            }
        }
    }

}
