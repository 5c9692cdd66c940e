/*
 * Builds the pages of a pager of reward products: one item_premio view per list entry, showing the
 * item's image, its required level and a locked or unlocked look. A page is unlocked when the
 * item's nivel (null counted as 0) is no more than novosPontosUsuario. Tapping an unlocked page
 * reports the item and its position to the listener. Each page view is added to the container when
 * created, removed when destroyed, and also serves as its own page key.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.FidelidadeModeloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class PremioAdapter(
    var context : Context,
    var list : List<ProdutosItem>,
    var fidelidadeModeloPontos : FidelidadeModeloPontos,
    var pontosUsuario : Double,
    var novosPontosUsuario : Double,
    var listener : OnPremioClick?) : PagerAdapter() {

    private val inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The key returned by instantiateItem is the page view itself, so an equality check is enough
     * to match a view to its key.
     */
    override fun isViewFromObject(view: View, mObject: Any): Boolean {
        return (view == mObject)
    }

    /**
     * Undoes the addView done in instantiateItem for the same page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, mObject: Any) {
        container.removeView(mObject as? View)
    }


    override fun getCount() = list.size

    interface OnPremioClick{
        fun onSelectPremio(item: ProdutosItem, index: Int)
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = inflater.inflate(R.layout.item_premio, null)

        val item = list[position]

        val image = view.findViewById<ImageView>(R.id.imageview_subitem)

        val mascara = view.findViewById<RelativeLayout>(R.id.relative_mascara)
        val txtselos = view.findViewById<TextView>(R.id.text_selos_produto)
        val medalha = view.findViewById<ImageView>(br.com.voceqpad.paoecia.R.id.imagem_medalha)

        val fundoSelos = view.findViewById<RelativeLayout>(R.id.img_fundo_selos)

        view.setOnClickListener {

            // Searches the stored orders for this product; yields 0 when there are no orders or no
            // match.
            val idProdutoAdicionado = SharedLocalBD.retornarPedidos(context)?.find {
                it.produtoId == item.id
            }?.produtoId ?: 0

            // Não pode pegar o benefício se o valor for maior que o pontos do usuário
            // Se não possui ainda o benefício tbm não pode add novo
            if((item.nivel ?: 0.0) <= novosPontosUsuario){

                // Example: nivel 10, novosPontosUsuario 12, fidelidadeBeneficioId 3,
                // beneficioAtivo null, and the product already in an order, so the tap is dropped;
                // with beneficioAtivo true it would reach the listener.
                if((item.fidelidadeBeneficioId ?: 0) > 0 && item.beneficioAtivo != true){

                    if (idProdutoAdicionado > 0){

                        return@setOnClickListener

                    }

                }

                listener?.onSelectPremio(item, position)

            }



        }

        // The image loads only when the context check passes; otherwise the ImageView keeps its
        // layout default.
        if(UIUtil(context).contextIsAvailable(context))
            Glide.with(context).load(item.imagemPremio).into(image)

        // A null nivel counts as 0, as in the checks around it; decimals are cut off, so 12.7
        // shows "12".
        txtselos.text = (item.nivel ?: 0.0).toInt().toString()

        // Se não foi alcançado o benefício pontuando
        if((item.nivel ?: 0.0) > novosPontosUsuario){
            // Locked look: the mask shows and the badge, medal and count switch to their grey
            // variants.
            mascara.visibility = View.VISIBLE

            fundoSelos.setBackgroundResource(R.drawable.corner_button_cinza)
            medalha.setBackgroundResource(R.drawable.medalha_alfa)

            txtselos.setTextColor(ContextCompat.getColor(context, R.color.cinza_fundo))

        }
        else {
            txtselos.setTextColor(Color.WHITE)
            medalha.setBackgroundResource(R.drawable.ic_medalha_cardapio)
            fundoSelos.setBackgroundResource(R.drawable.corner_button_primary)

            mascara.visibility = View.GONE
        }



        // The view must be in the container before it is returned, because the pager matches it to
        // the returned key in isViewFromObject.
        container.addView(view)

        return view
    }

}
