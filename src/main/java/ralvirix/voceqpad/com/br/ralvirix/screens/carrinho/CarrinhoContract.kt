/*
 * Declares the two sides of the cart screen's MVP pair: UserView takes display and navigation
 * commands, and UserActionsListener takes user actions, load requests and the purchase steps.
 * Control runs from the view into the listener's load, set, click and purchase methods, and
 * results come back through the view's show, go and finish methods. The listener also holds order
 * state that either side can read, such as responseOrder, orderCommandId and the kilo request and
 * response. analisarPedido, comprar, efetivarPedido and showLoadingKilo share most of their order
 * parameters, so adding an order field usually means changing all four signatures and every call
 * between them.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import ralvirix.voceqpad.com.br.ralvirix.data.model.Agendamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Carteira
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Konduto
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.SignalRIntegracao
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AgendamentoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.entrega_pedido.view_model.EntregaViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View
import java.util.Date

/**
 * Pairs the cart presenter with the cart screen.
 */
interface CarrinhoContract {

    /**
     * Implemented by the screen; the presenter calls these methods, and none of them returns a
     * value.
     */
    interface UserView : View {
        fun showProdutosCarrinho(produtos: ArrayList<PedidoItemViewModel>)
        fun limparFormaDePagamento()
        /**
         * The default for cpf lets a caller that only hides the field leave the second argument
         * out.
         */
        fun showCpf(show: Boolean, cpf: String = "")
        fun showSaldo(saldo: Double)
        fun setUltimoCupom(cupom: Cupons)
        fun goAccountKit(requestCode: Int)
        /**
         * Every origin flag defaults to false, so a caller names only the flags it wants set to
         * true.
         */
        fun goLogin(fromMenu: Boolean = false, fromPedidos: Boolean = false, fromEntrega: Boolean = false,
                    fromCartoes: Boolean = false, fromCarrinho: Boolean = false)
        fun showProgresCartoes(show: Boolean)
        /**
         * cartaoSelecionado is nullable, so an implementation must also render the list when no
         * card is selected.
         */
        fun showCartoes(cartoes: ArrayList<ListItem>, cartaoSelecionado: CartoesItem?)
        fun initProgress()
        fun finishProgress()
        fun showEnderecoEntrega(entrega: EntregaViewModel?)
        fun goToListaCartoes()
        fun goToListaCupons()
        fun logCadastroCupom(cupomId: String)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        /**
         * Subtotal and total arrive as already formatted Strings, while the other amounts stay
         * numeric; carteira may be null, so the view has to handle having no wallet.
         */
        fun showTotalValores(subtotal: String, desconto: Double, total: String, taxas: Double, descontoFrete: Double,
                             modalidadeRetirada: Int, pontos: Int, adhoc: Boolean, subtotalKilo: Double,
                             usoCarteira: Double, carteira: CartoesItem?)
        fun showErroSelecionarFormaPagamento()
        fun showModalCiente()
        /**
         * The view collects the CVV and passes it to onCvv, so the purchase step that needs it
         * continues inside that callback.
         */
        fun showdialogCvv(onCvv: (String) -> Unit)
        fun finishCompraKilo()
        fun finishProgressCompra(sucesso: Boolean, request: AdicionarPedidoRequest, response: PedidoResponse)
        /**
         * Same arguments as finishProgressCompra, but kept as a separate method so the view can
         * end the kilo flow differently from a normal purchase.
         */
        fun finishProgressCompraKilo(sucesso: Boolean, request: AdicionarPedidoRequest, response: PedidoResponse)
        fun signalRSucesso()
        fun showDialogPaymentPix()
        fun initProgressCompra()
        fun analyticsComprar(produtos: ArrayList<ProdutosItemRequest>, estabelecimento: Estabelecimento,
                             modalidadeRetirada: Int, tipoPagamento: Int, bandeira: String)
        /**
         * Takes the same order fields as comprar except isKilo, codigoComanda and agendamento, so
         * the view can pass them straight back to the presenter.
         */
        fun showLoadingKilo(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                            estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                            cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeiraAlpeId: Int,
                            pagamentoNaEntrega: Boolean, troco: Double, fidelidadeModeloPontosId: Int?,
                            modalidadeRetiradaValorSemSubsidio: Double, cardapioAdHoc: Boolean?, subtotal: Double?)
        fun showAgendamento(agendamento: Agendamento)
        fun showToast(msg: String)
        fun showPoliticas(politicas: List<Politica>)
    }

    /**
     * Generic over the view type and bound to it through Presenter<T>.
     */
    interface UserActionsListener<T : View> : Presenter<T> {
        /**
         * A nullable var with no initial value set here, so readers must expect null until an
         * implementation stores an order response.
         */
        var responseOrder: PedidoResponse?
        val carteiraUser: CartoesItem?
        var orderCommandId: Int
        val kiloIntegrado: Boolean
        val signalRResponse: SignalRIntegracao?
        val checkSignalR: Boolean

        fun loadProdutosCarrinho()
        fun setAdHoc(valor: Boolean)
        fun setSessionId(session: String)
        fun setSubtotalKilo(valor: Double)
        fun getCarteira(): Carteira?
        fun getModalidadeRetirada(): ModalidadesRetiradaItem?
        fun calcularTotalCupom(cupom: Cupons)
        /**
         * Unlike responseOrder, the kilo request and response are declared non-null, so an
         * implementation has to return a value even before a kilo purchase exists.
         */
        fun getRequestKilo(): AdicionarPedidoRequest
        fun getResponseKilo(): PedidoResponse
        fun loadDadosUsuario(modalidadeRetirada: Int)
        fun loadCupom()
        fun loadEntrega()
        fun loadCartoes(modalidadeRetirada: Int)
        fun loadEntregaUsuario()
        fun setModalidadeRetirada(modalidade: ModalidadesRetiradaItem)
        fun setEstabelecimento(estabelecimento: Estabelecimento)
        fun setCpfNota(cpf: Boolean)
        fun setAgendamentoSelecionado(data: Date, horarioId: Int)
        fun clickEditarCartao()
        fun adicionarCupom()
        fun registerCupom(cupomName: String)
        fun removeItemCarrinho(item: PedidoItemViewModel)
        /**
         * Both the card and the wallet may be null, so a selection can use only one of them or
         * neither.
         */
        fun clickCartao(item: CartoesItem?, valorTroco: Double, carteira: CartoesItem?, tipo: Int, usoCarteira: Double)
        fun calcularTotalEmbalagem(): Double
        fun calcularTotal()
        fun getValorCarrinho(): Double
        fun getValorTaxaCarrinho(): Double
        fun getSubTotalCarrinho(): Double
        /**
         * index is nullable, so an implementation must decide what to do when the edited item has
         * no known position.
         */
        fun itemPedidoEditado(pedidoItemViewModel: PedidoItemViewModel, index: Int?)
        fun realizarCompra()
        fun goToAnalisarPedido()
        /**
         * All four status checks share one signature: the created order, the request that produced
         * it, and the kilo flag.
         */
        fun obterStatusVisaCheckout(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean)
        fun obterStatusAlelo(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean)
        fun obterStatusTicket(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean)
        fun obterStatusAlpe(pedido: PedidoResponse, requestAdicionar: AdicionarPedidoRequest, isKilo: Boolean)
        /**
         * Takes every parameter of comprar plus comanda, konduto, ip, taxaAdhoc and carteiraId, so
         * a caller of comprar must supply or derive these extra values before it calls this
         * method.
         */
        fun efetivarPedido(comanda: Int?, cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>,
                           cartaoId: Int, estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int,
                           enderecoId: Int, cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int,
                           bandeiraAlpeId: Int, pagamentoNaEntrega: Boolean, troco: Double, konduto: Konduto?, ip: String?,
                           isKilo: Boolean, codigoComanda: String, fidelidadeModeloPontosId: Int?,
                           modalidadeRetiradaValorSemSubsidio: Double, cardapioAdHoc: Boolean?, subtotal: Double?,
                           agendamento: AgendamentoRequest?, taxaAdhoc: Double?, carteiraId: Int)
        /**
         * Differs from showLoadingKilo only by the brand name bandeira and agendamento, which sit
         * in different positions in the list, so callers have to keep the argument order in step.
         */
        fun analisarPedido(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                           estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                           cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeira: String,
                           bandeiraAlpeId: Int, pagamentoNaEntrega: Boolean, troco: Double,
                           fidelidadeModeloPontosId: Int?, modalidadeRetiradaValorSemSubsidio: Double,
                           cardapioAdHoc: Boolean?, subtotal: Double?, agendamento: AgendamentoRequest?)
        fun comprar(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                    estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                    cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeiraAlpeId: Int,
                    pagamentoNaEntrega: Boolean, troco: Double, isKilo: Boolean, codigoComanda: String,
                    fidelidadeModeloPontosId: Int?, modalidadeRetiradaValorSemSubsidio: Double,
                    cardapioAdHoc: Boolean?, subtotal: Double?, agendamento: AgendamentoRequest?)
        fun verificarIdUsuarioOneSignal()
        fun signalRIntegracao()
        fun calcularCashBackPorProduto(): Double
        fun loadAgendamento(estabelecimentoId: Int, modalidadeRetiradaId: Int)
        fun loadBoosts()
        fun loadPoliticas()
        fun aceitarPoliticas(aceitar: Boolean, tipo: Int)
        /**
         * Returns null rather than an empty list when no policies are held, so callers must check
         * for null.
         */
        fun getListaPoliticas(): List<Politica>?
    }
}
