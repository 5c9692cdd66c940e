package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.content.Context
import android.os.Handler

import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusPagamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

/**
 * Presenter for the cart screen. It polls the Visa Checkout, Alelo, Ticket and Alpe payment
 * statuses and reports each outcome to the view. Every view call goes through getView(), so a
 * missing view just skips the update.
 */
class CarrinhoPresenter : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    internal val apiClient: ApiClient
    private var view: CarrinhoContract.UserView? = null
    private var context: Context? = null
    private var valor_total_sem_descontos: Double = 0.0
    /**
     * Together with responseKilo, this holds the last approved order. Both are overwritten on
     * every APROVADO result, whether the order is by kilo or not.
     */
    private var requestKilo: AdicionarPedidoRequest? = null
    private var responseKilo: PedidoResponse? = null

    /**
     * Only this status query is keyed by comandaBalcaoId. The Alelo, Ticket and Alpe queries take
     * no order id.
     */
    override fun obterStatusVisaCheckout(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean) {
        apiClient.obterStatusVisaCheckout(pedido.comandaBalcaoId, { it ->
            if (it.sucesso) {
                val statusPagamento = it.statusPagamento

                when {
                    statusPagamento == StatusPagamento.APROVADO.value -> {
                        (context as CarrinhoActivity).logAnalytics_sucesso_compra(pedido.comandaBalcaoId, valor_total_sem_descontos,  pedido.pedidoItems)
                        responseKilo = pedido
                        requestKilo = requestAdicionar

                        if(isKilo){
                            // Handler() binds to the calling thread's Looper, so this callback
                            // must run on a Looper thread. finishCompraKilo below runs at once, so
                            // validateSignalR fires about 5000 ms after the view has already been
                            // told the purchase finished.
                            Handler().postDelayed({
                                validateSignalR(pedido.comandaBalcaoId)
                            }, 5000)
                            getView()?.finishCompraKilo()
                        } else {
                            getView()?.finishProgressCompra(true, requestAdicionar, pedido)
                        }
                    }

                    // In this method NEGADO and TIMEOUT call finishProgressCompra even when isKilo
                    // is true. Only the sucesso == false branch routes kilo orders to
                    // finishProgressCompraKilo.
                    statusPagamento == StatusPagamento.NEGADO.value -> {
                        // Copying the error onto pedido lets the view show the reason from the
                        // same object it receives.
                        pedido.erroPagamento = it.erroPagamento
                        getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                    }

                    statusPagamento == StatusPagamento.TIMEOUT.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                    }

                    statusPagamento == StatusPagamento.PENDENTE.value -> {
                        // PENDENTE queries again with the same arguments until another status
                        // arrives. Each pass is one more request, sent as soon as the previous
                        // answer lands. A status matching none of the four values makes no view
                        // call at all.
                        obterStatusVisaCheckout(pedido, requestAdicionar, isKilo)
                    }
                }
            } else {
                if(isKilo) {
                    getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                } else {
                    getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                }
            }
        }, {
            // The second callback only hides progress and shows a toast. It never calls
            // finishProgressCompra, and with no context the toast is skipped.
            getView()?.finishProgress()
            context?.let { UIUtil(it).shortToast("Não foi possivel realizar pedido.") }
        })
    }

    /**
     * Same flow as obterStatusVisaCheckout, except that NEGADO and TIMEOUT here also split on
     * isKilo.
     */
    override fun obterStatusAlelo(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean) {
        apiClient.obterStatusAlelo({
            if (it.sucesso) {
                val statusPagamento = it.statusPagamento

                when {
                    statusPagamento == StatusPagamento.APROVADO.value -> {
                        (context as CarrinhoActivity).logAnalytics_sucesso_compra(pedido.comandaBalcaoId, valor_total_sem_descontos,  pedido.pedidoItems)
                        responseKilo = pedido
                        requestKilo = requestAdicionar

                        if(isKilo){
                            Handler().postDelayed({
                                validateSignalR(pedido.comandaBalcaoId)
                            }, 5000)
                            getView()?.finishCompraKilo()
                        } else {
                            getView()?.finishProgressCompra(true, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.NEGADO.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        if(isKilo) {
                            getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                        } else {
                            getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.TIMEOUT.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        if(isKilo) {
                            getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                        } else {
                            getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.PENDENTE.value -> {
                        // PENDENTE triggers an immediate re-query with the same arguments. The
                        // loop ends only when another status or an error comes back.
                        obterStatusAlelo(pedido, requestAdicionar, isKilo)
                    }
                }

            } else {
                if(isKilo) {
                    getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                } else {
                    getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                }
            }
        }, {
            getView()?.finishProgress()
            context?.let { UIUtil(it).shortToast("Não foi possivel realizar pedido.") }
        })
    }

    /**
     * Same flow as obterStatusAlelo, but against the Ticket status query.
     */
    override fun obterStatusTicket(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean) {
        apiClient.obterStatusTicket({
            if (it.sucesso) {
                val statusPagamento = it.statusPagamento

                when {
                    statusPagamento == StatusPagamento.APROVADO.value -> {
                        (context as CarrinhoActivity).logAnalytics_sucesso_compra(pedido.comandaBalcaoId, valor_total_sem_descontos,  pedido.pedidoItems)
                        responseKilo = pedido
                        requestKilo = requestAdicionar

                        if(isKilo){
                            Handler().postDelayed({
                                validateSignalR(pedido.comandaBalcaoId)
                            }, 5000)
                            getView()?.finishCompraKilo()
                        } else {
                            getView()?.finishProgressCompra(true, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.NEGADO.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        if(isKilo) {
                            getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                        } else {
                            getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.TIMEOUT.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        if(isKilo) {
                            getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                        } else {
                            getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.PENDENTE.value -> {
                        obterStatusTicket(pedido, requestAdicionar, isKilo)
                    }
                }

            } else {
                if(isKilo) {
                    getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                } else {
                    getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                }
            }
        }, {
            getView()?.finishProgress()
            context?.let { UIUtil(it).shortToast("Não foi possivel realizar pedido.") }
        })
    }

    /**
     * Same flow as obterStatusAlelo, but against the Alpe status query.
     */
    override fun obterStatusAlpe(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean) {
        apiClient.obterStatusAlpe({
            if (it.sucesso) {
                val statusPagamento = it.statusPagamento

                when {
                    statusPagamento == StatusPagamento.APROVADO.value -> {
                        (context as CarrinhoActivity).logAnalytics_sucesso_compra(pedido.comandaBalcaoId, valor_total_sem_descontos,  pedido.pedidoItems)
                        responseKilo = pedido
                        requestKilo = requestAdicionar

                        if(isKilo){
                            Handler().postDelayed({
                                validateSignalR(pedido.comandaBalcaoId)
                            }, 5000)
                            getView()?.finishCompraKilo()
                        } else {
                            getView()?.finishProgressCompra(true, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.NEGADO.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        if(isKilo) {
                            getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                        } else {
                            getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.TIMEOUT.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        if(isKilo) {
                            getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                        } else {
                            getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                        }
                    }

                    statusPagamento == StatusPagamento.PENDENTE.value -> {
                        obterStatusAlpe(pedido, requestAdicionar, isKilo)
                    }
                }

            } else {
                if(isKilo) {
                    getView()?.finishProgressCompraKilo(false, requestAdicionar, pedido)
                } else {
                    getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                }
            }
        }, {
            getView()?.finishProgress()
            context?.let { UIUtil(it).shortToast("Não foi possivel realizar pedido.") }
        })
    }
}
