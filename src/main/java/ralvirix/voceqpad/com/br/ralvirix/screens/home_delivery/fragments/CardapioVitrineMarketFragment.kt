/*
 * Shows a delivery showcase with two featured establishments and a product list grouped by
 * category, and forwards its taps to the hosting HomeDeliveryActivity. Outside code pushes data in
 * through setEstabelecimentos and setCategorias after the view exists, since both look views up
 * with requireView. Taps on category chips come back through onSelectItem, which stores the
 * position in index and has updateProdutos rebuild listItems from categorias. The selected index,
 * the category list and the product adapter are shared across these calls, so setCategorias must
 * run before any category tap.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoVitrine
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.adapter.CardapioVitrineAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.adapter.CategoriasVitrineAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.item_view.ItemCategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.item_view.ItemProdutoVitrine
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

class CardapioVitrineMarketFragment : Fragment(), CategoriasVitrineAdapter.OnCategoriaItemClick {


    /**
     * Created only when there is more than one category; otherwise it stays null and
     * onSelectItem's selectItem call does nothing.
     */
    private var adapterCategorias: CategoriasVitrineAdapter? = null
    private var categorias: ArrayList<CategoriaVitrine>? = null
    private var produtos: ArrayList<ProdutoVitrine>? = null
    /**
     * Assigned only from a list of exactly two entries, because the click handlers read positions
     * 0 and 1.
     */
    private var estabelecimentosVitrine: ArrayList<EstabelecimentoVitrine>? = null
    private var adapterVitrine: CardapioVitrineAdapter? = null
    /**
     * Rows given to the vitrine adapter: an optional category header followed by one
     * ItemProdutoVitrine per product, rebuilt as a fresh list on every setCategorias or
     * updateProdutos call.
     */
    private var listItems: ArrayList<ListItem>? = null
    /**
     * Position in categorias of the selected category, shared by setCategorias and updateProdutos.
     * A new list from setCategorias starts again at its first category.
     */
    private var index: Int = 0


    companion object {

        const val ARGUMENT_ESTABELECIMENTO = "CATEGORIAS"

        fun newInstance(): CardapioVitrineMarketFragment {

            return CardapioVitrineMarketFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cardapio_vitrine_market, container, false)
    }

    /**
     * Both steps call requireView, so they run here, after onCreateView has inflated the layout,
     * and not earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setup()

        initActions()
    }

    private fun setup() {
        requireView().findViewById<LinearLayout>(R.id.linear_fidelidade).visibility = View.GONE
    }

    /**
     * Each handler casts activity to HomeDeliveryActivity, so the fragment must be hosted by it;
     * the first two also depend on setEstabelecimentos having stored a two-entry list before the
     * tap.
     */
    fun initActions() {

        requireView().findViewById<RelativeLayout>(R.id.view_delivery_pedir).setOnClickListener {
            (activity as HomeDeliveryActivity).restauranteSelecionado(estabelecimentosVitrine!![0])
        }

        requireView().findViewById<RelativeLayout>(R.id.view_restaurants).setOnClickListener {
            (activity as HomeDeliveryActivity).restauranteSelecionado(estabelecimentosVitrine!![1])
        }

        requireView().findViewById<Button>(R.id.button_pedir_agora).setOnClickListener {
            (activity as HomeDeliveryActivity).btPedirAgora()
        }

        requireView().findViewById<RelativeLayout>(R.id.view_fidelidade).setOnClickListener {
            (activity as HomeDeliveryActivity).fidelidade()
        }

    }

    /**
     * Only a list of exactly two entries is applied; null or any other size leaves texts, card
     * visibility and the stored list unchanged, and null names show as empty text.
     */
    fun setEstabelecimentos(estabs: ArrayList<EstabelecimentoVitrine>?) {
        estabs?.let {
            if (it.size == 2) {
                requireView().findViewById<TextView>(R.id.tv_title).text = it[0].nomeApp ?: ""
                requireView().findViewById<TextView>(R.id.tv_desc).text = it[0].nome ?: ""

                requireView().findViewById<TextView>(R.id.tv_title_button).text = it[1].nomeApp ?: ""
                requireView().findViewById<TextView>(R.id.tv_descricao).text = it[1].nome ?: ""

                requireView().findViewById<CardView>(R.id.card1).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.card2).visibility = View.VISIBLE

                estabelecimentosVitrine = it

            }
        }
    }

    /**
     * Resets listItems and index first, so with null or empty input only these fields change and
     * both recyclers keep what they showed before.
     */
    fun setCategorias(cat: ArrayList<CategoriaVitrine>?) {
        listItems = ArrayList()
        index = 0
        categorias = cat
        if ((categorias?.size ?: 0) > 0) {

            requireView().findViewById<RecyclerView>(R.id.recycler_vitrine).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recycler_vitrine).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.recycler_vitrine).setHasFixedSize(true)

            // With one category the chip row is hidden and the category becomes a header row
            // instead, so one category with 3 products gives 4 rows, while 3 categories give 3
            // chips and only the first category's product rows.
            var unicoCategoria = true
            if (categorias!!.size > 1) {
                requireView().findViewById<RecyclerView>(R.id.recycler_categorias).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.recycler_categorias).setHasFixedSize(true)

                requireView().findViewById<RecyclerView>(R.id.recycler_categorias).visibility = View.VISIBLE

                unicoCategoria = false
                adapterCategorias = CategoriasVitrineAdapter(
                        categorias!!,
                        requireContext(),
                        this
                )

                requireView().findViewById<RecyclerView>(R.id.recycler_categorias).adapter = adapterCategorias
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycler_categorias).visibility = View.GONE
            }
            // index was reset to 0 above, so the first category is the one shown.
            produtos = categorias!![index].produtos

            if (unicoCategoria) listItems?.add(ItemCategoriaVitrine(categorias!![index]))
            // adapterVitrine is created here when the selected category has products, otherwise
            // by updateProdutos for the first category tapped that has some.
            if ((produtos?.size ?: 0) > 0) {
                requireView().findViewById<RecyclerView>(R.id.recycler_vitrine).visibility = View.VISIBLE
                produtos?.forEach {
                    listItems?.add(ItemProdutoVitrine(it))
                }

                adapterVitrine = CardapioVitrineAdapter(listItems!!, requireContext())
                requireView().findViewById<RecyclerView>(R.id.recycler_vitrine).adapter = adapterVitrine
            }
        }
    }

    /**
     * Called by CategoriasVitrineAdapter with the tapped position; it is stored before
     * updateProdutos because that method reads this.index.
     */
    override fun onSelectItem(index: Int) {
        this.index = index
        adapterCategorias?.selectItem(index)

        updateProdutos()

    }


    /**
     * Swaps data in the existing adapter, creating it if setCategorias did not. If the chosen
     * category has no products, the previous list stays on screen.
     */
    private fun updateProdutos() {
        listItems = ArrayList()

        produtos = categorias!![index].produtos

        if ((produtos?.size ?: 0) > 0) {

            if (categorias!!.size == 1) listItems?.add(ItemCategoriaVitrine(categorias!![index]))
            produtos?.forEach {
                listItems?.add(ItemProdutoVitrine(it))
            }
            // When the adapter is created here, the recycler is also made visible, because
            // setCategorias only did that when the first category had products.
            if (adapterVitrine == null) {
                adapterVitrine = CardapioVitrineAdapter(listItems!!, requireContext())
                requireView().findViewById<RecyclerView>(R.id.recycler_vitrine).adapter = adapterVitrine
                requireView().findViewById<RecyclerView>(R.id.recycler_vitrine).visibility = View.VISIBLE
            } else adapterVitrine?.replacedata(listItems!!)
        }
    }

}
