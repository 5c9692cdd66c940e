/*
 * Shared helpers for the store-list screens: a looping loading animation, a vertical store list
 * that reports reaching its end, and opening a store's menu. The list helper only reports that the
 * end was reached. Callers keep their own loading and end-of-list flags, because the callback can
 * fire many times in a row.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusEstabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.CardapioHorizontalHorizontalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.EstabelecimentoAdapter

// What the pickup and the delivery lists of stores share.

/**
 * The loading animation, replayed until it is hidden.
 */
fun LottieAnimationView.mostrarCarregando(mostrar: Boolean) {
    // Listeners are cleared on every call, so showing the animation twice does not stack two loop
    // listeners on the same view.
    removeAllAnimatorListeners()
    if (mostrar) {
        visibility = View.VISIBLE
        setAnimation(R.raw.meio)
        addAnimatorListener(AnimationLoopListener(this))
        playAnimation()
    } else {
        cancelAnimation()
        visibility = View.GONE
    }
}

/**
 * Shows the stores; carregarMais runs whenever the list stands at its end.
 */
fun RecyclerView.listarLojas(lojas: EstabelecimentoAdapter, carregarMais: () -> Unit) {
    layoutManager = LinearLayoutManager(context)
    adapter = lojas
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Direction 1 is downward, and false means the last row is fully shown. RecyclerView
            // also calls onScrolled after a layout pass, so a list too short to fill the screen
            // reports its end without any scrolling.
            if (!recyclerView.canScrollVertically(1)) carregarMais()
        }
    })
}

/**
 * An open store's menu, the corridor (horizontal) one or the vertical one by its layout, after antes; any
 * other status is told in the top bar instead. A produtoId (from a deep link) is opened by the menu.
 */
fun BaseActivity.abrirCardapio(estabelecimento: Estabelecimento, produtoId: Int = 0, antes: () -> Unit) {
    if (estabelecimento.status == StatusEstabelecimento.ABERTO) {
        antes()
        // A store without an id opens its menu with 0.
        val id = estabelecimento.id ?: 0
        startActivity(
            (if (estabelecimento.tipoLayoutCardapio == TipoLayoutCardapio.CORREDOR)
                CardapioHorizontalHorizontalActivity.startIntent(this, id)
            else
                CardapioVerticalActivity.startIntent(this, id)).putExtra("PRODUTO_DEEP_ID", produtoId))
    } else {
        // A closed, maintenance or null status takes its title and background color from
        // statusView, the same ones the list rows show.
        val status = EstabelecimentoAdapter.statusView(estabelecimento.status)
        showSenakBarTop(getString(status.titulo), false, status.corFundo, findViewById(R.id.toolbar))
    }
}
