/*
 * Lists place-search results as address rows and reports a tapped row through OnEnderecoClick with
 * its Endereco and position. Every view type inflates item_endereco_places, but only TYPE_EVENT
 * rows, which are ItemEndereco, get filled in and given a click handler. replaceData swaps the
 * list and redraws all rows.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ipiranga.abasteceai.Support.Util.MyViewHolder

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class EnderecoPlacesAdapter() : RecyclerView.Adapter<MyViewHolder>() {

    lateinit var enderecos: List<ListItem>
    lateinit var context: Context
    lateinit var reciclerView: RecyclerView
    lateinit var listener: OnEnderecoClick

    /**
     * Sets the lateinit fields that getItemCount, onBindViewHolder and the click lambda read.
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
    interface OnEnderecoClick  {
        fun onSelectEndereco(item: Endereco, index: Int)
    }

    fun replaceData(list: List<ListItem>) {
        enderecos = list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = enderecos[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutResId: Int
        val v: View

        // Both branches inflate the same layout, so the view type never changes which view is
        // created.
        if (viewType == ListItem.TYPE_EVENT) {
            layoutResId = R.layout.item_endereco_places
            v = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            return MyViewHolder(v)
        } else {
            layoutResId = R.layout.item_endereco_places
            v = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            return MyViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        return enderecos.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Only TYPE_EVENT is handled, so an item of another type keeps whatever text its recycled
        // view last showed and gets no new click handler.
        when (getItemViewType(position)) {
            ListItem.TYPE_EVENT -> {
                var endereco = enderecos[position] as ItemEndereco
                // A null rua becomes "", and the number is appended only when non-empty; rua "Av.
                // B" with numero "200" gives "Av. B, 200", and with numero "" gives "Av. B".
                var rua: String = endereco.endereco.rua ?: ""
                if ((endereco.endereco.numero ?: "").length > 0) {
                    rua += ", " + endereco.endereco.numero!!
                }

                holder.itemView.findViewById<TextView>(R.id.txtTitle).setText(rua)
                // Second line, for example "Centro, Lins - SP".
                holder.itemView.findViewById<TextView>(R.id.txtDescription).setText(endereco.endereco.bairro + ", " + endereco.endereco.cidade  + " - " + endereco.endereco.estado)

                // The lambda captures position at bind time; replaceData rebinds rows so the index
                // matches the current list.
                holder.itemView.setOnClickListener {
                    listener.onSelectEndereco(endereco.endereco, position)
                }
            }
        }
    }

}
