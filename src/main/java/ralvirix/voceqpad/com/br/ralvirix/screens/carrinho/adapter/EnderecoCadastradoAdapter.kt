/*
 * Lists saved addresses in a RecyclerView and sends every tap to the OnEnderecoItemSwipe listener,
 * which decides what selecting, editing or deleting does. The adapter keeps only the list
 * reference it was given, and replacedata swaps that reference whole. The checkmark shows whatever
 * isSelected each Endereco already carries, so changing the selection means updating those flags
 * and rebinding.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ipiranga.abasteceai.Support.Util.MyViewHolder

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoEnderecoEnum

/**
 * Saved delivery addresses: a tap on the row selects it, the two icons edit or delete it. The
 * selected address (isSelected) is marked.
 */
class EnderecoCadastradoAdapter(
    private var enderecos: ArrayList<Endereco>,
    private val context: Context,
    private val listener: OnEnderecoItemSwipe,
    private val colecaoAntiga: Boolean = false
) : RecyclerView.Adapter<MyViewHolder>() {

    interface OnEnderecoItemSwipe {
        fun onDeleteClick(item: Endereco, index: Int)
        fun onEditClick(item: Endereco, index: Int)
        fun onSelectItem(item: Endereco, index: Int, colecaoAntiga: Boolean)
    }

    /**
     * Replaces the list reference rather than copying its items, then redraws every row, so later
     * changes to the passed list appear on the next bind.
     */
    fun replacedata(list: ArrayList<Endereco>) {
        enderecos = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_endereco_cadastrado, parent, false))
    }

    override fun getItemCount(): Int = enderecos.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val endereco = enderecos[position]
        // Any tipoEndereco other than the CASA or TRABALHO value, null included, is labelled
        // Recente.
        holder.itemView.findViewById<TextView>(R.id.tx_tipo_end).text = when (endereco.tipoEndereco) {
            TipoEnderecoEnum.CASA.value -> "Casa"
            TipoEnderecoEnum.TRABALHO.value -> "Trabalho"
            else -> "Recente"
        }
        holder.itemView.findViewById<TextView>(R.id.tx_rua).text =
            "${endereco.rua}, ${endereco.numero}, ${endereco.bairro}, ${endereco.cidade} - ${endereco.estado}"
        holder.itemView.findViewById<TextView>(R.id.tx_complemento).text = endereco.complemento
        // A null or empty complemento hides the line entirely with GONE, so the row closes up
        // instead of leaving a blank gap.
        holder.itemView.findViewById<TextView>(R.id.tx_complemento).visibility =
            if (endereco.complemento.isNullOrEmpty()) View.GONE else View.VISIBLE
        // INVISIBLE rather than GONE keeps the checkmark's space, so selected and unselected rows
        // line up.
        holder.itemView.findViewById<ImageView>(R.id.img_selecionado).visibility =
            if (endereco.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // The item is the one captured at bind time, but the index is read at tap time, so it
            // reflects moves made since the bind; colecaoAntiga is passed through unchanged.
            listener.onSelectItem(endereco, holder.adapterPosition, colecaoAntiga)
        }
        holder.itemView.findViewById<ImageView>(R.id.img_editar).setOnClickListener {
            listener.onEditClick(endereco, holder.adapterPosition)
        }
        holder.itemView.findViewById<ImageView>(R.id.img_excluir).setOnClickListener {
            listener.onDeleteClick(endereco, holder.adapterPosition)
        }
    }
}
