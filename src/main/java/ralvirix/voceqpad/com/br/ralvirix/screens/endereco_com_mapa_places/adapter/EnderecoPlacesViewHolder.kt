/*
 * Binds one Endereco into a BaseListAdapter row, writing a title line (street, plus number when
 * present) and a description line (district, city and state).
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.adapter

import android.view.View
import android.widget.TextView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.util.BaseListAdapter

class EnderecoPlacesViewHolder(itemView: View, val listener: EnderecoPlacesViewListener) : BaseListAdapter.BaseViewHolder<Endereco>(itemView)  {

    interface EnderecoPlacesViewListener {
        fun onClick(item:Endereco)
    }

    override fun bind(item:Endereco){
        // An empty or null numero shows rua alone; otherwise the title reads like "Av. B, 200".
        itemView.findViewById<TextView>(R.id.txtTitle).text = if(item.numero.isNullOrEmpty()) item.rua else "${item.rua}, ${item.numero}"
        itemView.findViewById<TextView>(R.id.txtDescription).text = "${item.bairro}, ${item.cidade} - ${item.estado}"
    }
}
