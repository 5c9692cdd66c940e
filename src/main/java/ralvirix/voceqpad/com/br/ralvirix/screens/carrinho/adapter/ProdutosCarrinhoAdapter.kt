/*
 * Binds cart items to rows and forwards the edit and remove taps to an OnProdutoCarrinhoClick
 * listener. The list is fixed at construction. A single editavel flag shows or hides both buttons
 * on every row, so a read-only cart is a new adapter built with editavel false rather than a
 * per-item setting.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * The items of the cart. Kilo comanda items come from the establishment and can't be edited or
 * removed here.
 */
class ProdutosCarrinhoAdapter(
    private val produtos: List<PedidoItemViewModel>,
    private val editavel: Boolean,
    private val listener: OnProdutoCarrinhoClick
) : RecyclerView.Adapter<ProdutosCarrinhoAdapter.ProdutoViewHolder>() {

    interface OnProdutoCarrinhoClick {
        fun onEditarProduto(item: PedidoItemViewModel, index: Int)
        fun onRemoverProduto(item: PedidoItemViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProdutoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_produto_carrinho, parent, false)
        return ProdutoViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProdutoViewHolder, position: Int) {
        // Quantity text example: quantidade 250 with quantidadeFracionada reads "250 g", and
        // quantidade 2 without it reads "2x".
        val item = produtos[position]
        // A fractional quantity counts grams, as in the cart total.
        holder.textQuantidade.text = if (item.quantidadeFracionada) "${item.quantidade} g" else "${item.quantidade}x"
        holder.textNome.text = item.produtoNome
        holder.textDescricao.text = item.acompanhamentoTexto
        holder.textPreco.text = formatCurrency(item.preco)
        // GONE rather than INVISIBLE, so a read-only row takes no space for the buttons.
        holder.btEditar.visibility = if (editavel) View.VISIBLE else View.GONE
        holder.btRemover.visibility = if (editavel) View.VISIBLE else View.GONE
        // Edit passes the position captured at bind time so the listener can replace that entry;
        // remove passes only the item, so the listener has to find it in its own list.
        holder.btEditar.setOnClickListener { listener.onEditarProduto(item, position) }
        holder.btRemover.setOnClickListener { listener.onRemoverProduto(item) }
    }

    override fun getItemCount() = produtos.size

    class ProdutoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textQuantidade: TextView = view.findViewById(R.id.text_quantidade_produto)
        val textNome: TextView = view.findViewById(R.id.text_nome_produto)
        val textDescricao: TextView = view.findViewById(R.id.text_descricao_produto)
        val textPreco: TextView = view.findViewById(R.id.text_preco_produto)
        val btEditar: TextView = view.findViewById(R.id.bt_editar_produto)
        val btRemover: TextView = view.findViewById(R.id.bt_remover_produto)
    }
}
