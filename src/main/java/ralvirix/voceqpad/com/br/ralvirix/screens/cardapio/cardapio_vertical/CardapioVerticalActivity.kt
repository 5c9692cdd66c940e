/*
 * Runs the menu in the vertical layout by supplying a CardapioVerticalAdapter to CardapioActivity,
 * with the activity passed as every listener.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical

import android.content.Context
import android.content.Intent

import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.CardapioActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.CardapioAdapter

/**
 * The menu as one list: each category's products in a grid under its name.
 */
class CardapioVerticalActivity : CardapioActivity() {

    companion object {
        /**
         * The intent carries only the establishment id, under the base class's ESTABELECIMENTO_ID
         * key.
         */
        fun startIntent(context: Context, estabelecimentoId: Int): Intent =
            Intent(context, CardapioVerticalActivity::class.java).putExtra(ESTABELECIMENTO_ID, estabelecimentoId)
    }

    override fun criarAdapter(): CardapioAdapter = CardapioVerticalAdapter(
        this, listOf(), estabelecimento,
        onProdutoChangeListener = this,
        onPremioClick = this,
        onBeneficioClick = this,
        onCategoryTabSelectedListener = this,
        onQueryTextListener = this)

    /**
     * Points go straight to the adapter; the cast throws if adapter is not the
     * CardapioVerticalAdapter made by criarAdapter.
     */
    override fun setPontosUsuario(pontos: Double) = (adapter as CardapioVerticalAdapter).setPontosUsuario(pontos)
}
