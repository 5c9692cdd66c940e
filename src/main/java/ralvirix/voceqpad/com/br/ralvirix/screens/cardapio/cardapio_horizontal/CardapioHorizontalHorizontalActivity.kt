/*
 * Runs the menu in the horizontal layout: a CardapioActivity that supplies a
 * CardapioHorizontalAdapter and answers that adapter's "ver tudo" clicks by handing the category
 * to the base class's verTudo.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal

import android.content.Context
import android.content.Intent

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.CardapioActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.CardapioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter.CardapioHorizontalAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter.OnCardapioHorizontalListener

/**
 * The "corredor" menu: one horizontal row of products per category, with "ver tudo".
 */
class CardapioHorizontalHorizontalActivity : CardapioActivity(), OnCardapioHorizontalListener {

    companion object {
        /**
         * Only the establishment id travels in the intent, under the base class's
         * ESTABELECIMENTO_ID key.
         */
        fun startIntent(context: Context, estabelecimentoId: Int): Intent =
            Intent(context, CardapioHorizontalHorizontalActivity::class.java).putExtra(ESTABELECIMENTO_ID, estabelecimentoId)
    }

    /**
     * The adapter starts with no rows and the current estabelecimento; the activity itself is
     * passed as every listener, so row clicks, tab changes and search text all come back here.
     */
    override fun criarAdapter(): CardapioAdapter = CardapioHorizontalAdapter(
        this, listOf(), estabelecimento,
        onCardapioHorizontalListener = this,
        onProdutoChangeListener = this,
        onPremioClick = this,
        onBeneficioClick = this,
        onCategoryTabSelectedListener = this,
        onQueryTextListener = this)

    /**
     * The cast throws ClassCastException if adapter is not the CardapioHorizontalAdapter built by
     * criarAdapter.
     */
    override fun setPontosUsuario(pontos: Double) = (adapter as CardapioHorizontalAdapter).setPontosUsuario(pontos)

    override fun onVerTudoClickListener(categoria: CategoriasItem) = verTudo(categoria)
}
