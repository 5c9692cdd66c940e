/*
 * Shows the cart's wallet cards in a RecyclerView, one row per CartoesItem with a check mark, card
 * image and a title built from the card type. Binding reads the list given to the full
 * constructor, and replaceData swaps in a new list and redraws every row. Tapping an active row
 * flips its selecionado flag and passes the item, position and tipoAdapter to the listener.
 * Tapping an inactive row only calls onInactiveCard.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carteira_carrinho.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class CartaoCarteiraCarrinhoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    lateinit var reciclerView: RecyclerView
    lateinit var cartoes: List<CartoesItem>
    private var uiUtil: UIUtil? = null
    lateinit var context: Context
    lateinit var listener: OnSelectItemClick
    /**
     * Returned in every onSelectClick, and on the fallback title branch it decides whether the
     * NaEntrega mode shows only the brand.
     */
    private var tipoAdapter = 0

    /**
     * Leaves the lateinit fields unset, so getItemCount or binding throws
     * UninitializedPropertyAccessException until they are assigned.
     */
    internal constructor() : super() {}

    internal constructor(
        cartoes: List<CartoesItem>,
        context: Context,
        reciclerView: RecyclerView,
        listener: OnSelectItemClick,
        tipoAdapter: Int
    ) : this() {
        this.context = context
        this.cartoes = cartoes
        this.reciclerView = reciclerView
        this.listener = listener
        this.tipoAdapter = tipoAdapter
    }

    interface OnSelectItemClick {
        fun onSelectClick(item: CartoesItem, position: Int, tipoAdapter: Int)
        fun onInactiveCard()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cartao_carteira_carrinho, parent, false)
        // Only one view type exists, which the cast in onBindViewHolder relies on.
        return SaldoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: SaldoViewHolder = holder as SaldoViewHolder

        val item = cartoes[position]

        // The handler is replaced on each bind and keeps the item and position from that bind.
        viewHolder.relativeCard.setOnClickListener {
            if (item.ativo) {
                // A null selecionado counts as unselected, as the check below shows it, so the
                // first tap selects. The row is not redrawn by this handler; the check only changes
                // when the listener causes a rebind.
                item.selecionado = !(item.selecionado ?: false)
                listener.onSelectClick(item, position, tipoAdapter)
            } else {
                listener.onInactiveCard()
            }
        }

        // Both null and false draw the grey circle.
        if (item.selecionado == true) {
            viewHolder.imgCheck.setBackgroundResource(R.drawable.shape_circular_primary)
        } else {
            viewHolder.imgCheck.setBackgroundResource(R.drawable.shape_circular_grey)
        }

        // A new UIUtil is created on every bind to load the image from item.imagem.
        uiUtil = UIUtil(context)
        uiUtil!!.showImageFromPath(viewHolder.imgCartao, item.imagem)

        // Card titles drop the first four characters of dados, so dados "abcdefgh" shows as
        // "efgh"; dados shorter than four characters makes substring throw.
        viewHolder.tv_title.setText(
            if (item.tipoCartao == TipoPagamentoEnum.VR.value) {
                String.format("Vr - %s %s", item.bandeira, item.dados.substring(4))
            } else if (item.tipoCartao == TipoPagamentoEnum.BEN.value) {
                String.format("Ben - %s %s", item.bandeira, item.dados.substring(4))
            } else if (item.tipoCartao == TipoPagamentoEnum.TICKET.value) {
                String.format("Ticket - %s %s", item.bandeira, item.dados.substring(4))
            } else if (item.tipoCartao == TipoPagamentoEnum.ALELO.value) {
                String.format("Alelo - %s %s", item.bandeira, item.dados.substring(4))
            } else if (item.tipoCartao == TipoPagamentoEnum.SODEXO.value) {
                String.format("Sodexo - %s %s", item.bandeira, item.dados.substring(4))
            } else if (item.tipoCartao == TipoPagamentoEnum.DINHEIRO.value) {
                "Dinheiro"
            } else if (item.tipoCartao == TipoPagamentoEnum.DEBITO.value) {
                String.format("%s", item.bandeira)
            } else {
                // The fallback covers credit and any tipoCartao not matched above.
                if (tipoAdapter == TipoAdapterCartaoCarteira.NaEntrega.value) {
                    String.format("%s", item.bandeira)
                } else {
                    String.format("Crédito - %s %s", item.bandeira, item.dados.substring(4))
                }
            }
        )

        // Inactive rows are drawn at half opacity but stay clickable and then go to
        // onInactiveCard.
        if (item.ativo) {
            viewHolder.imgCheck.alpha = 1f
            viewHolder.tv_title.alpha = 1f
            viewHolder.imgCartao.alpha = 1f
        } else {
            viewHolder.imgCheck.alpha = 0.5f
            viewHolder.tv_title.alpha = 0.5f
            viewHolder.imgCartao.alpha = 0.5f
        }

    }

    fun replaceData(list: List<CartoesItem>) {
        this.cartoes = list
        // Rebinds every row, which is also how a changed selection gets redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = cartoes.size

    private class SaldoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This id comes from a different R class than the other three views.
         */
        val tv_title = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.txt_card)
        val relativeCard = view.findViewById<RelativeLayout>(R.id.relative_card)
        val imgCartao = view.findViewById<ImageView>(R.id.img_icon)
        val imgCheck = view.findViewById<ImageView>(R.id.img_check)
    }
}
