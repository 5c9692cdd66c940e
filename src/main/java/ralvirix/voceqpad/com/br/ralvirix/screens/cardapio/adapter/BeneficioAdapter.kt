/*
 * Builds one pager page per benefit product, showing its image, name, description and how many
 * uses remain, and forwards taps to an optional listener only while uses remain. Remaining uses
 * come from the product's available count minus the quantities in locally stored orders that share
 * the product id. instantiateItem inflates the page, adds it to the container and returns the view
 * itself as the page key. isViewFromObject then matches that key against views, and destroyItem
 * removes the same view when the pager discards the page.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.FidelidadeModeloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class BeneficioAdapter(
    var context: Context,
    var list: List<ProdutosItem>,
    var fidelidadeModeloPontos: FidelidadeModeloPontos,
    var pontosUsuario: Double,
    var novosPontosUsuario: Double,
    var listener: OnBeneficioClick?
) : PagerAdapter() {

    private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun isViewFromObject(view: View, mObject: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so a page belongs to its
        // own view.
        return view == mObject
    }

    override fun destroyItem(container: ViewGroup, position: Int, mObject: Any) {
        container.removeView(mObject as? View)
    }

    override fun getCount(): Int = list.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = inflater.inflate(R.layout.item_beneficio, null)

        val item = this.list[position]

        val imgFrame = view.findViewById<ImageView>(R.id.img_frame)
        val layout = view.findViewById<RelativeLayout>(R.id.relative_mascara)
        val txtNrDispon = view.findViewById<TextView>(R.id.txt_nr_dispon)
        val textTitle = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_title)
        val textDesc = view.findViewById<TextView>(R.id.text_desc)
        val button = view.findViewById<Button>(R.id.bt_resgatar)

        val usosDisponiveis = item.quantidadeUsosDisponiveis ?: 0
        // Stored orders are re-read each time a page is built, and a null result counts as no
        // orders.
        val pedidos = SharedLocalBD.retornarPedidos(context) ?: emptyList()
        val pedidosItem = pedidos.filter { it.produtoId == item.id }
        val pedidosQuantidade = pedidosItem.sumBy { it.quantidade }

        // Uses left are the product's available uses minus the quantity already in stored orders
        // for it, never below 0. For example, 3 available and 2 ordered leaves 1.
        val resultado = (usosDisponiveis - pedidosQuantidade).coerceAtLeast(0)

        // Counts of 0 and 1 get the singular label and 2 or more the plural, e.g. 1 gives "1
        // disponível" and 3 gives "3 disponíveis".
        if (resultado < 2)
            txtNrDispon.text = String.format("%d disponível", resultado)
        else
            txtNrDispon.text = String.format("%d disponíveis", resultado)

        // The mask covers the page only when no uses are left.
        if (resultado <= 0)
            layout.visibility = View.VISIBLE
        else
            layout.visibility = View.GONE

        //Clickable Layout
        view.setOnClickListener {
            // Both handlers capture resultado as computed when the page was built, so new orders
            // only disable the clicks after the page is instantiated again.
            if (resultado > 0) {
                listener?.onSelectBeneficio(item, position)
            }
        }

        button.setOnClickListener {
            if (resultado > 0) {
                listener?.onResgatarBeneficio(item, position)
            }
        }

        //Image
        val uiUtil = UIUtil(context)

        // Glide is called only when UIUtil reports the context as available, otherwise the image
        // view keeps its layout default.
        if (uiUtil.contextIsAvailable(context))
            Glide.with(context).load(item.imagem).into(imgFrame)

        textTitle.text = item.nome ?: ""
        textDesc.text = item.descricao ?: ""

        // The page must be added to the container here, since the pager only tracks the returned
        // view as its key.
        container.addView(view)
        return view
    }

    interface OnBeneficioClick {
        fun onSelectBeneficio(item: ProdutosItem, index : Int)
        fun onResgatarBeneficio(item: ProdutosItem, index: Int)
    }
}
