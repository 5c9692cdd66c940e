/*
 * Loads loyalty cards from the ApiClient and flattens them into one list for the view. Each card
 * adds a PremioHeader, then one PremioItem for each showcase prize. The progress indicator is
 * switched on before the request and off in both the success and the error callbacks. On success
 * with cards, the same flattened list and card list are passed to both showFidelidades and
 * showFidelidadeBoost. An empty card list shows the empty state, and a failed response shows its
 * message as a toast.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade

import android.content.Context
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cartela
import ralvirix.voceqpad.com.br.ralvirix.data.model.Premio
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.item_view.PremioHeader
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.item_view.PremioItem
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class FidelidadePresenter(
    var context: Context?,
    override var view: FidelidadeContract.UserView?,
    private val apiClient: ApiClient
) : FidelidadeContract.UserActionsListener<FidelidadeContract.UserView> {

    private var listItens: ArrayList<ListItem>? = null

    private var cartelas: ArrayList<Cartela>? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun loadFidelidades() {
        view?.showProgress(true)
        apiClient.obterFidelidades({ response ->
            view?.showProgress(false)
            if (response.sucesso) {
                if (response.cartelas!!.isNotEmpty()) {
                    // A fresh list is built on each successful load, so items from an earlier load
                    // are not appended to.
                    listItens = arrayListOf()
                    for (cartela in response.cartelas) {
                        listItens?.add(PremioHeader())
                        // each item also receives the previous prize of the same card
                        var ultimoTier: Premio? = null
                        cartela.premiosVitrine?.forEach { premio ->
                            listItens?.add(
                                PremioItem(
                                    premio,
                                    cartela.pontosUsuario,
                                    ultimoTier
                                )
                            )
                            // This is set after the item is added, so prizes A, B, C get previous
                            // prizes null, A, B. Because it is reset for each card, the first
                            // prize of every card gets null.
                            ultimoTier = premio
                        }
                    }
                    view?.showEmpty(false)
                    view?.showFidelidades(listItens!!, response.cartelas)
                    view?.showFidelidadeBoost(listItens!!, response.cartelas, response.boostPontos, response.boostIntervaloPontos)
                } else {
                    view?.showEmpty(true)
                }
            } else {
                UIUtil(context!!).shortToast(response.mensagem!!)
            }
        }, { err ->
            view?.showProgress(false)
            // The error value is not read; the view always shows the same fixed top message.
            view?.showSenakBarTop("Ocorreu um erro", false)
        })


    }


}
