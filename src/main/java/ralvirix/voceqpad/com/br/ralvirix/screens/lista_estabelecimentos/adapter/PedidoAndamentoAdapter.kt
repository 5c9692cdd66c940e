/*
 * Feeds a ViewPager with one card per order in pedidos, built like the highlights pager. Each
 * page's view is its own key and is added to and removed from the container here.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoAndamento

/**
 * One card per order in progress: store, order number and status. An order waiting for its Pix
 * payment shows a button that hands its comanda to OnPixSelected.
 */
class PedidoAndamentoAdapter(
    private val context: Context,
    private val pedidos: List<PedidoAndamento>,
    private val listener: OnPixSelected
) : PagerAdapter() {

    interface OnPixSelected {
        /**
         * Receives the comanda id of the tapped card, not its position.
         */
        fun cardPixSelected(item: Int)
    }

    override fun getCount(): Int = pedidos.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pedido_andamento, container, false)
        val pedido = pedidos[position]
        view.findViewById<TextView>(R.id.txt_estabelecimento_pedido).text = pedido.estabelecimento
        // A null comandaId shows as "Pedido 0".
        view.findViewById<TextView>(R.id.txt_numero_pedido).text = String.format("Pedido %d", pedido.comandaId ?: 0)
        view.findViewById<TextView>(R.id.txt_status_pedido).text = pedido.status
        val btPix = view.findViewById<Button>(R.id.bt_pagar_pix)
        // A null pixPendente counts as false, so the button shows only when it is true.
        btPix.visibility = if (pedido.pixPendente == true) View.VISIBLE else View.GONE
        // The listener gets the same id shown on the card, or 0 when comandaId is null.
        btPix.setOnClickListener { listener.cardPixSelected(pedido.comandaId ?: 0) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
