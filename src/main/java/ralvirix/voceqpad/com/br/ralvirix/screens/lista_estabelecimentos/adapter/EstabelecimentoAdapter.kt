/*
 * Binds each store in estabelecimentos to an item_estabelecimento row and hands a tapped store to
 * onClick. The list is public and mutable: callers append through adicionar, or clear it directly
 * and then refresh to replace it. statusView is shared, so the rows and the menu-opening helper
 * show the same status title and color.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.ipiranga.abasteceai.Support.Util.MyViewHolder

import com.bumptech.glide.Glide

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusEstabelecimento
import ralvirix.voceqpad.com.br.ralvirix.views.struct.StatusEstabelecimentoView

/**
 * The stores of the pickup and delivery lists: logo, name, address, distance and whether it is open.
 */
class EstabelecimentoAdapter(
    val estabelecimentos: MutableList<Estabelecimento>,
    private val onClick: (Estabelecimento) -> Unit
) : RecyclerView.Adapter<MyViewHolder>() {

    companion object {
        /**
         * Only ABERTO and MANUTENCAO have their own look; a null or any other status shows as
         * closed, in the error color.
         */
        fun statusView(status: StatusEstabelecimento?): StatusEstabelecimentoView = when (status) {
            StatusEstabelecimento.ABERTO -> StatusEstabelecimentoView(R.string.estabelecimento_aberto, R.color.sucesso)
            StatusEstabelecimento.MANUTENCAO -> StatusEstabelecimentoView(R.string.estabelecimento_manutencao, R.color.estabelecimento_manutencao)
            else -> StatusEstabelecimentoView(R.string.estabelecimento_fechado, R.color.erro)
        }
    }

    fun adicionar(lista: List<Estabelecimento>) {
        estabelecimentos.addAll(lista)
        // Every row is refreshed, whether the list grew by one store or by many.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estabelecimento, parent, false))

    override fun getItemCount(): Int = estabelecimentos.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = estabelecimentos[position]
        val view = holder.itemView
        // The logo in imagem wins; urlLogo is used when imagem or its logo is null.
        Glide.with(view.context).load(item.imagem?.logo ?: item.urlLogo).into(view.findViewById<ImageView>(R.id.img_logo_estabelecimento))
        view.findViewById<TextView>(R.id.txt_nome_estabelecimento).text = item.nome
        view.findViewById<TextView>(R.id.txt_endereco_estabelecimento).text = item.localizacao?.endereco
        // A distance of 2.5 shows as "2.5KM". With no localizacao or no distance the text is set
        // to empty, so a recycled row keeps no old value.
        view.findViewById<TextView>(R.id.txt_distancia_estabelecimento).text = item.localizacao?.distancia?.let { "${it}KM" } ?: ""
        val status = statusView(item.status)
        view.findViewById<TextView>(R.id.txt_status_estabelecimento).apply {
            setText(status.titulo)
            setBackgroundColor(ContextCompat.getColor(view.context, status.corFundo))
        }
        // The listener is set again on each bind, so a recycled row reports the store now at its
        // position.
        view.setOnClickListener { onClick(item) }
    }
}
