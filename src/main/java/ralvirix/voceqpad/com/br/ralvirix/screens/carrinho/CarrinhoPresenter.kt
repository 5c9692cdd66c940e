/*
 * Presenter for the cart screen, sitting between the cart view and ApiClient and keeping the whole
 * cart state in its own fields. Cart items are read from SharedLocalBD. Each change of input
 * (withdrawal mode, coupon, card, wallet use, boosts) reruns calcularTotal, which rebuilds
 * subtotal, service fee, discounts, wallet use and loyalty points and pushes them to the view with
 * showTotalValores. Checkout runs realizarCompra, then goToAnalisarPedido (with an optional CVV
 * dialog), analisarPedido, comprar, getIpAddress and efetivarPedido. A pending payment is then
 * polled by the status method that matches its payment type. Approved kilo orders store their
 * request and response and poll verificarComanda until the order is integrated or the wait times
 * out, while signalRIntegracao listens for an integration message on a SignalR hub.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.content.Context
import com.microsoft.signalr.HubConnection
import ralvirix.voceqpad.com.br.ralvirix.data.model.Carteira
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.SignalRIntegracao
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AgendamentoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterCartoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view.CartaoHeader
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view.ItemCartao
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.view_model.CartaoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.entrega_pedido.view_model.EntregaViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import java.util.Date
import com.android.volley.Response
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCupomRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModeloPontosFidelidadeEnum
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.TipoCalculoCustomizacaoEnum
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import ralvirix.voceqpad.com.br.ralvirix.data.model.AcompanhamentoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.RegraDisclaimerEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import android.os.Handler
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusPagamento
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import org.apache.commons.io.IOUtils
import ralvirix.voceqpad.com.br.ralvirix.data.model.Konduto
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.MundiPaggiLogErroRequest
import ralvirix.voceqpad.com.br.ralvirix.util.Utilidades
import java.util.Calendar
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response as FuelResponse
import com.github.kittinunf.fuel.httpPost
import com.microsoft.signalr.HubConnectionBuilder
import io.reactivex.Single
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.SignalRResponse
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.getView

/**
 * The context is also cast to CarrinhoActivity when a payment is approved, so the approval paths
 * need it to be that activity. Every view call goes through a safe call, so a callback that
 * arrives after the view is cleared changes fields but shows nothing.
 */
class CarrinhoPresenter(
    var context: Context?,
    override var view: CarrinhoContract.UserView?,
    val apiClient: ApiClient
) : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    /**
     * Request code that loadEntrega hands to goAccountKit, so the caller can tell which flow asked
     * for the account step.
     */
    private val REQUEST_ACCOUNT_ENTREGA = 352
    /**
     * Set only through calcularTotalCupom. While it is non-null, calcularTotal takes the coupon
     * branch and a discount card is not applied, and realizarCompra sends its cupomId with the
     * order.
     */
    private var cupomSelecionado: Cupons? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stored by setSessionId and copied into AdicionarPedidoRequest by efetivarPedido; it stays
     * null if setSessionId was never called.
     */
    private var sessionId: String? = null
    /**
     * When true, calcularTotal shows subtotalKilo in place of the subtotal computed from the
     * items, and the flag travels with the order as cardapioAdHoc.
     */
    var adhoc: Boolean? = null
    /**
     * Used as the displayed subtotal when adhoc is true. goToAnalisarPedido also forwards it as
     * the order subtotal, and getIpAddress dereferences that value with !! and subtracts it from
     * the change amount.
     */
    var subtotalKilo: Double? = null
    /**
     * Filled only when efetivarPedido gets a pending PIX payment, together with orderCommandId.
     */
    override var responseOrder: PedidoResponse? = null
    /**
     * Amount after item discounts and delivery discounts but before the service fee, rewritten by
     * each calcularTotal run. loadProdutosCarrinho compares it with troco, and realizarCompra
     * treats exactly 0.0 as a free order.
     */
    var valor_total = 0.00
    /**
     * First card of the first wallet in the obterCartoes response. Its usoSaldoTaxaEntrega flag
     * decides in calcularTotal whether the wallet balance may also pay delivery and service fees.
     */
    override var carteiraUser: CartoesItem? = null
        private set
    /**
     * Chosen in clickCartao, or replaced by a placeholder in realizarCompra when the total is
     * zero. A card whose desconto flag is true switches calcularTotal to the discount-card branch
     * when no coupon is selected.
     */
    var cartaoSelecionado: CartoesItem? = null
    var carteiraUsuario: Carteira? = null
    /**
     * Set by setEstabelecimento. loadCupom, loadCartoes, loadEntregaUsuario and analisarPedido
     * dereference it with !!, so setEstabelecimento has to be called before any of them.
     */
    private var estabelecimento: Estabelecimento? = null

    override fun loadProdutosCarrinho() {
        // Replaces the in-memory list with what SharedLocalBD holds each time. When it returns
        // null, nothing is shown and no total is computed.
        produtosCarrinho = SharedLocalBD.retornarPedidos(this.context)

        produtosCarrinho?.let {
            view?.showProdutosCarrinho(it)
            calcularTotal()

            // After the recalculation, a pay-on-delivery choice is dropped if the new total
            // exceeds the change amount. For example, troco 50.0 with valor_total 62.0 clears
            // troco, the flag and the card, and tells the view to clear the payment method.
            if (pagamentoNaEntrega && valor_total > troco) {
                troco = 0.0
                pagamentoNaEntrega = false
                cartaoSelecionado = null

                view?.limparFormaDePagamento()
            }
        }
    }

    override fun setAdHoc(valor: Boolean) {
        adhoc = valor
    }

    override fun setSessionId(session: String) {
        sessionId = session
    }

    override fun setSubtotalKilo(valor: Double) {
        subtotalKilo = valor
    }

    override fun getCarteira(): Carteira? {
        return carteiraUsuario
    }

    override fun getModalidadeRetirada(): ModalidadesRetiradaItem? {
        return modalidadesRetiradaItem
    }

    override fun calcularTotalCupom(cupom: Cupons) {
        this.cupomSelecionado = cupom
        calcularTotal()
    }

    /**
     * Both getters use !!, so they work only after an approved payment has stored responseKilo and
     * requestKilo in efetivarPedido or in one of the status pollers.
     */
    override fun getRequestKilo(): AdicionarPedidoRequest {
        return requestKilo!!
    }

    override fun getResponseKilo(): PedidoResponse {
        return responseKilo!!
    }

    /**
     * Refreshes the user field, which later gates clickEditarCartao, adicionarCupom, registerCupom
     * and realizarCompra. For a logged-in user it shows the CPF option, loads the wallet and
     * resubmits any coupon left pending.
     */
    override fun loadDadosUsuario(modalidadeRetirada: Int) {
        user = AutenticacaoHelper.obterUsuario(context)
        if (user != null) {

            // This local starts from the establishment's cpfNota flag and only drives showCpf. The
            // field useCPF that is sent with the order changes only through setCpfNota.
            var useCPF = (estabelecimento?.cpfNota ?: false)
            var texto = ""
            if (!user?.cpf.isNullOrEmpty()) {
                // exibe o CPF mascarado, só com os cinco últimos dígitos
                if (user?.cpf!!.length > 10) {
                    // The text shows only the characters at indexes 6 to 8 and 9 to 10 after a
                    // fixed mask, which needs at least 11 characters; the length check guarantees
                    // that. A shorter non-empty CPF turns the option off, while an empty CPF keeps
                    // cpfNota with a blank text.
                    texto =
                        "***.***." + user?.cpf?.substring(6, 9) + "-" + user?.cpf?.substring(9, 11)
                } else {
                    useCPF = false
                }
            }

            view?.showCpf(useCPF, texto)

            loadCarteira()

            // A coupon typed before login or before the account step was kept by registerCupom.
            // Now that the user is loaded it is submitted again, and registerCupom clears it
            // first.
            if (cupomPendente.isNotEmpty())
                registerCupom(cupomPendente)

        } else {

            // Without a user the CPF option is hidden and no wallet is loaded.
            view?.showCpf(false)
        }
    }

    private fun loadCarteira() {
        // Only a successful, non-null response updates carteiraUsuario; errors are ignored and the
        // earlier value stays. The balance shown comes from the first wallet, or 0.0 when there is
        // none.
        apiClient.loadExtrato({ extratoResponse ->
            if (extratoResponse != null && extratoResponse.sucesso) {
                carteiraUsuario = extratoResponse.carteiras?.firstOrNull()
                view?.showSaldo(carteiraUsuario?.saldo ?: 0.0)
            }
        }, { })
    }

    /**
     * For a logged-in user, fetches the last coupon for the current establishment (which must be
     * set) and applies it through the view and calcularTotalCupom. A missing coupon or a failed
     * call leaves the totals as they are.
     */
    override fun loadCupom() {
        user = AutenticacaoHelper.obterUsuario(context)

        if (user != null) {

            apiClient.obterUltimoCupom(estabelecimento?.id!!, { cupomResponse ->

                if (cupomResponse != null && cupomResponse.sucesso && cupomResponse.ultimoCupom != null) {
                    view?.setUltimoCupom(cupomResponse.ultimoCupom!!)

                    calcularTotalCupom(cupomResponse.ultimoCupom!!)
                }
            }, { })
        }
    }

    /**
     * Has three outcomes: with no user it goes to login; with a statusCadastro of 2 it opens the
     * account step with REQUEST_ACCOUNT_ENTREGA; otherwise it loads the delivery form.
     */
    override fun loadEntrega() {
        user = AutenticacaoHelper.obterUsuario(context)
        userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        if (user != null) {
            if (userCadastro != null && userCadastro?.statusCadastro == 2) {
                view?.goAccountKit(REQUEST_ACCOUNT_ENTREGA)
            } else {
                loadEntregaUsuario()
            }
        } else {
            view?.goLogin(false, false, true, false, false)
        }
    }

    /**
     * podeUsarCarteira is true only for the LOCAL, ENTREGA and VIAGEM modes, and the delivery flag
     * is read from SharedLocalBD. The view's progress indicator is closed on both the success and
     * the error callback.
     */
    override fun loadCartoes(modalidadeRetirada: Int) {

        view?.showProgresCartoes(true)

        val podeUsarCarteira =
            modalidadeRetirada == ModalidadeRetirada.LOCAL.value || modalidadeRetirada == ModalidadeRetirada.ENTREGA.value || modalidadeRetirada == ModalidadeRetirada.VIAGEM.value
        apiClient.obterCartoes(
            estabelecimento?.id!!,
            SharedLocalBD.isDelivery(context),
            podeUsarCarteira,
            { cartoesResponse ->
                cartoes = ArrayList()

                // cartoes has just been reset, so an unsuccessful or empty response gives the view
                // an empty list. cartoesResponde and carteiraUser change only when the user has
                // cards.
                if (cartoesResponse != null && cartoesResponse.sucesso) {
                    if (cartoesResponse.cartoesUsuario!!.isNotEmpty()) {
                        cartoesResponde = cartoesResponse

                        val carteiras = cartoesResponse.carteiras
                        if (!carteiras.isNullOrEmpty() && !carteiras.first().cartoes.isNullOrEmpty()) {
                            // When the response has no wallet or no wallet cards, carteiraUser
                            // keeps whatever an earlier call set.
                            carteiraUser = carteiras.first().cartoes!!.first()
                        }

                        // Flattens the groups into one list of a CartaoHeader per group followed
                        // by an ItemCartao per card. For example, two groups with 2 and 1 cards
                        // produce 5 entries.
                        cartoesResponse.cartoesUsuario!!.forEach { groupItem ->
                            cartoes?.add(CartaoHeader(title = groupItem.tipo))
                            groupItem.cartoes!!.forEach { item ->
                                cartoes?.add(ItemCartao(cartoesViewModels = CartaoViewModel(cartoesItem = item)))
                            }
                        }
                    }
                }

                // The view also gets the response's cartaoSelecionado, so it can mark the card the
                // server picked.
                view?.showCartoes(cartoes = cartoes!!, cartoesResponse.cartaoSelecionado)
                view?.showProgresCartoes(false)
            },
            {
                // On a network error only the progress indicator is closed; the list on screen is
                // left unchanged.
                view?.showProgresCartoes(false)
            })
    }

    /**
     * Both are rebuilt by realizarCompra before each checkout and stay 0 when there is no coupon
     * or no selected address.
     */
    private var cupomId: Int = 0
    private var enderecoId: Int = 0
    /**
     * Set by setModalidadeRetirada. Its valor is the delivery fee, and its modalidadeRetirada
     * decides the service fee and free delivery in calcularTotal. goToAnalisarPedido dereferences
     * valor with !!.
     */
    private var modalidadesRetiradaItem: ModalidadesRetiradaItem? = null
    private val REQUEST_ACCOUNT_CARTOES = 351
    /**
     * Request code that realizarCompra hands to goAccountKit.
     */
    private val REQUEST_ACCOUNT_COMPRAR = 353
    /**
     * Request code shared by clickEditarCartao, adicionarCupom and registerCupom when the account
     * step is needed.
     */
    private val REQUEST_LISTA_CARTAO = 354
    private val REQUEST_ADD_CUPOM = 355

    /**
     * Built by loadEntregaUsuario from a successful response; validarEntrega then fills the texts
     * that came back null.
     */
    private var entrega: EntregaViewModel? = null

    /**
     * In-memory copy of the stored cart, refilled by loadProdutosCarrinho and read by
     * calcularTotal, calcularTotalEmbalagem, calcularCashBackPorProduto and realizarCompra.
     */
    private var produtosCarrinho: ArrayList<PedidoItemViewModel>? = null

    /**
     * Request items built by realizarCompra. goToAnalisarPedido dereferences it with !!, so it is
     * valid only after realizarCompra has run.
     */
    private var produtosItem: ArrayList<ProdutosItemRequest>? = null

    /**
     * Last approved order response, set in efetivarPedido or a status poller and returned by
     * getResponseKilo.
     */
    private var responseKilo: PedidoResponse? = null

    private var cartoesResponde: ObterCartoesResponse? = null

    /**
     * Wallet card chosen in clickCartao. It is passed to showTotalValores, and its cartaoId is
     * sent as carteiraId, or 0 when it is null.
     */
    private var carteira: CartoesItem? = null
    private var dataPagamentoKilo: Date? = null

    private var cartoes: ArrayList<ListItem>? = null

    /**
     * Id of the establishment's first loyalty model, set by realizarCompra and sent with the
     * order; 0 when there is no model.
     */
    private var fidelidadeModelo = 0

    private var tipoSelecaoCarteira = 0
    /**
     * One-based position of the boost level reached, set by calcularNivelBoost; calcularTotal
     * multiplies points only when it is above 0.
     */
    private var nivelBoost: Int = 0
    private var boostNivel: EstagioBoostPontos? = null
    private var boostNivelIntervalo: EstagioBoostIntervaloPontos? = null
    /**
     * Final amount including the service fee, returned by getValorCarrinho.
     */
    private var totalCarrinho = 0.0
    /**
     * Displayed subtotal: subtotalKilo when adhoc is true, otherwise the item subtotal. It is also
     * the free-delivery threshold check and the share base in calcularCashBackPorProduto.
     */
    private var subTotalCarrinho = 0.0
    /**
     * Fees the wallet may not pay, filled only when wallet use is above 0 and carteiraUser does
     * not allow paying fees from the balance.
     */
    private var taxaCarrinho = 0.0
    /**
     * Subtotal plus delivery fee, the base of the percentage service fee and the value logged to
     * analytics on approval.
     */
    private var valor_total_sem_descontos = 0.0

    /**
     * True only when clickCartao received the Entrega selection type. It is sent with the order
     * and cleared by loadProdutosCarrinho when the total outgrows troco.
     */
    private var pagamentoNaEntrega = false
    private var troco = 0.0
    /**
     * Set by calcularTotal when any item has a prize id or a benefit id. realizarCompra uses it to
     * choose the placeholder payment type for a zero-total order.
     */
    private var produtoPremio = false

    /**
     * Refreshed only by loadDadosUsuario, loadCupom and loadEntrega; the other methods read
     * whatever value was last loaded.
     */
    private var user: CadastroUsuarioRequest? = null
    private var userCadastro: CadastroUsuarioResponse? = null

    /**
     * Set by setCpfNota and sent as the cpf flag of the order. It is also turned into a string for
     * the Konduto object.
     */
    private var useCPF: Boolean = false
    /**
     * Lets validateSignalR arm its 50-second timer only on its first call for this presenter.
     */
    private var firstTime = true
    private var agendamentoSelecionado: AgendamentoRequest? = null

    private var requestKilo: AdicionarPedidoRequest? = null

    /**
     * Set to the order's comandaBalcaoId only when a PIX payment comes back pending.
     */
    override var orderCommandId: Int = 0
    /**
     * True when verificarComanda reports the order as integrated, false after the timeout. The
     * view gets signalRSucesso in both cases, so it has to read this flag to know the outcome.
     */
    override var kiloIntegrado: Boolean = false
        private set

    /**
     * Base address read from a system property with a default; signalRIntegracao appends
     * INTEGRACAO to it for the negotiation request.
     */
    private val BASE_URL = System.getProperty("voceqpad.url.signalr", "https://backend.example/api/")
    private val INTEGRACAO = "negotiate/integracao"
    private val CONTENT_TYPE = "application/json"

    /**
     * Set to true by the delayed task in validateSignalR, after which polling stops.
     */
    private var timeOut = false
    private var signalRRetornou = false
    private var signalRIntegrou = false

    /**
     * Assigned only when the negotiation request in signalRIntegracao returns status 200.
     */
    lateinit var hubConnection: HubConnection
    /**
     * Payload of the last integracao message received on the hub.
     */
    override var signalRResponse: SignalRIntegracao? = null
        private set
    override var checkSignalR = true
        private set
    private var checkIntegrationSignalR = true

    /**
     * Wallet amount chosen in clickCartao. calcularTotal clamps it to the total and, when fees may
     * not be paid from the balance, to the total minus fees.
     */
    var usoCarteira = 0.0

    private var listaPoliticas: List<Politica>? = null
    /**
     * Coupon code waiting for login or the account step. registerCupom clears it at its start and
     * sets it again when the user still cannot submit.
     */
    private var cupomPendente = ""

    /**
     * Needs estabelecimento to be set. A successful response builds a new EntregaViewModel; an
     * unsuccessful one leaves entrega as it was, which can still be null.
     */
    override fun loadEntregaUsuario() {
        getView()?.initProgress()
        apiClient.obterEntrega(this.estabelecimento?.id!!,
                Response.Listener { response ->
                    if (response != null && response.sucesso) {
                        this.entrega = EntregaViewModel(response.orientacao, response.exemplo, response.atencao, response.campos)

                    }

                    // Runs after both successful and unsuccessful responses, so missing texts are
                    // filled before the view sees them; with a null entrega it does nothing.
                    validarEntrega()

                    getView()?.finishProgress()
                    getView()?.showEnderecoEntrega(this.entrega)

                },
                Response.ErrorListener {
                    getView()?.finishProgress()
                    // On a network error the view gets a model built from string resources, and
                    // the entrega field is not changed.
                    getView()?.showEnderecoEntrega(EntregaViewModel(context?.getString(R.string.descricao_entrega), context?.getString(R.string.texto_exemplo), context?.getString(R.string.texto_entrega)))
                })
    }

    /**
     * Replaces each null text with its default string resource; texts that are already set are
     * kept.
     */
    fun validarEntrega() {
        if (this.entrega?.orientacao == null)
            this.entrega?.orientacao = context?.getString(R.string.descricao_entrega)
        if (this.entrega?.exemplo == null)
            this.entrega?.exemplo = context?.getString(R.string.texto_exemplo)
        if (this.entrega?.atencao == null)
            this.entrega?.atencao = context?.getString(R.string.texto_entrega)
    }

    /**
     * Recalculates at once, because the delivery fee, the service fee and free delivery all depend
     * on the mode.
     */
    override fun setModalidadeRetirada(modalidade: ModalidadesRetiradaItem) {
        this.modalidadesRetiradaItem = modalidade
        calcularTotal()
    }

    /**
     * Does not recalculate; callers run calcularTotal or loadBoosts after it so the
     * establishment's fees and loyalty rules take effect.
     */
    override fun setEstabelecimento(estabelecimento: Estabelecimento) {
        this.estabelecimento = estabelecimento
    }

    override fun setCpfNota(cpf: Boolean) {
        this.useCPF = cpf
    }

    /**
     * Builds the schedule request with horarioId first and then data; it travels unchanged to
     * analisarPedido and the order.
     */
    override fun setAgendamentoSelecionado(data: Date, horarioId: Int) {
        agendamentoSelecionado = AgendamentoRequest(horarioId, data)
    }

    /**
     * Reads userCadastro fresh but uses the user field as last loaded. A statusCadastro of 2 leads
     * to the account step before the card list.
     */
    override fun clickEditarCartao() {
        this.userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        if (this.user != null) {
            if (this.userCadastro != null && userCadastro?.statusCadastro == 2) {
                getView()?.goAccountKit(REQUEST_LISTA_CARTAO)
            } else {
                getView()?.goToListaCartoes()
            }
        } else {
            getView()?.goLogin(false, false, false, true, false)
        }
    }

    /**
     * Uses the same gate and the same request code as clickEditarCartao, but opens the coupon
     * list.
     */
    override fun adicionarCupom() {
        this.userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        if (this.user != null) {
            if (this.userCadastro != null && userCadastro?.statusCadastro == 2) {
                getView()?.goAccountKit(REQUEST_LISTA_CARTAO)
            } else {
                getView()?.goToListaCupons()
            }
        } else {
            getView()?.goLogin(false, false, false, true, false)
        }
    }

    /**
     * On success the progress indicator stays open until obterCupom finishes. A refused coupon
     * shows the server message, which is dereferenced with !!, and a network error shows a fixed
     * message.
     */
    private fun cadastrarCupom(cupom: String) {
        val cadastrarCupomRequest = CadastrarCupomRequest(cupom)

        getView()?.initProgress()
        apiClient.cadastrarCupom(
                cadastrarCupomRequest,
                Response.Listener { response ->
                    if (response.sucesso) {
                        getView()?.logCadastroCupom("${response.cupomId}")
                        obterCupom(response.cupomId)
                    } else {
                        getView()?.finishProgress()
                        getView()?.showSenakBarTop(response.mensagem!!, false)
                    }
                },
                Response.ErrorListener {
                    getView()?.finishProgress()
                    getView()?.showSenakBarTop("Ocorreu um erro, tente novamente", false)
                })
    }

    /**
     * Remembers the code whenever the user cannot submit yet, so loadDadosUsuario can resubmit it
     * after login or the account step.
     */
    override fun registerCupom(cupomName: String) {
        cupomPendente = ""
        this.userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        if (this.user != null) {
            if (this.userCadastro != null && userCadastro?.statusCadastro == 2) {
                cupomPendente = cupomName
                getView()?.goAccountKit(REQUEST_LISTA_CARTAO)
            } else {
                cadastrarCupom(cupomName)
            }
        } else {
            cupomPendente = cupomName
            getView()?.goLogin(false, false, false, true, false)
        }
    }

    /**
     * On success it sets the coupon on the view and recalculates the totals. The server message is
     * shown whenever it is non-empty, so a success can be followed by a second snackbar.
     */
    private fun obterCupom(cupomId: Int) {
        apiClient.obterCupom(
                cupomId,
                Response.Listener { response ->

                    if (response.sucesso) {
                        getView()?.finishProgress()
                        val cupom = response.cupom!!
                        getView()?.setUltimoCupom(cupom)
                        calcularTotalCupom(cupom)
                        getView()?.showSenakBarTop("Cupom aplicado com sucesso!", true)
                    } else {
                        getView()?.finishProgress()
                    }

                    if (!response.mensagem.isNullOrEmpty()) {
                        getView()?.showSenakBarTop(response.mensagem!!, false)
                    }
                },
                Response.ErrorListener {
                    getView()?.finishProgress()
                })
    }

    /**
     * Changes only the stored cart. The in-memory list and the totals stay as they were until
     * loadProdutosCarrinho runs again.
     */
    override fun removeItemCarrinho(item: PedidoItemViewModel) {
        SharedLocalBD.removerPedidoItem(context, item)
    }

    /**
     * Stores every choice and then recalculates. A tipo equal to TipoSelecaoCarteira.Entrega
     * switches pay-on-delivery on, and any other value switches it off.
     */
    override fun clickCartao(item: CartoesItem?, valorTroco: Double, carteira: CartoesItem?, tipo: Int, usoCarteira: Double) {
        this.usoCarteira = usoCarteira
        cartaoSelecionado = item
        troco = valorTroco
        this.carteira = carteira
        tipoSelecaoCarteira = tipo

        if (tipo == TipoSelecaoCarteira.Entrega.value)
            this.pagamentoNaEntrega = true
        else
            this.pagamentoNaEntrega = false

        calcularTotal()
    }

    /**
     * Multiplies the stored quantidade, fractional or not, by the packaging price, with null
     * counting as 0.0. For example, 3 units at 0.5 add 1.5.
     */
    override fun calcularTotalEmbalagem(): Double {
        var totalEmbalagem = 0.0

        produtosCarrinho?.forEach {
            val qtd = it.quantidade
            val embalagem = it.precoEmbalagem ?: 0.0

            totalEmbalagem += (qtd * embalagem)
        }

        return totalEmbalagem
    }

    // Picks the highest boost level reached by the user's points and its matching point interval
    private fun calcularNivelBoost(totalCarrinho: Double) {

        // Needs estabelecimento to be non-null. With no points or no levels, nivelBoost and
        // boostNivel keep their previous values.
        val boostPontos = this.estabelecimento!!.pontosUsuario?: 0.0

        if(boostPontos > 0) {

            val lenght = this.estabelecimento?.fidelidadeBoostPontos?.count() ?: 0
            if (lenght > 0) {

                // The first level is taken as soon as the user has any points. The loop then moves
                // to each later level whose nivel threshold is at or below the points, without
                // stopping early. For example, points 150 with thresholds 0, 100 and 200 give
                // nivelBoost 2.
                this.boostNivel = estabelecimento?.fidelidadeBoostPontos?.first()
                nivelBoost = 1

                for(i in 1..lenght-1)
                {
                    val nivel = estabelecimento?.fidelidadeBoostPontos?.get(i)

                    if(boostPontos >= (nivel?.nivel ?: 0.0))
                    {
                        nivelBoost = i + 1
                        this.boostNivel = nivel
                    }
                }
            }

        }

        // Picks the intervals that belong to the chosen level's configuration id, or to id 0 when
        // there is no level. The first match is kept; with no match, boostNivelIntervalo keeps its
        // previous value.
        val intervalos = estabelecimento?.fidelidadeBoostIntervaloPontos?.filter { it.fidelidadeConfiguracaoBoostId == (boostNivel?.fidelidadeConfiguracaoBoostId ?: 0) }

        if(intervalos?.count()?: 0 > 0)
        {
            this.boostNivelIntervalo = intervalos?.first()
        }
    }

// Cart presenter: works out the cart totals, discounts, delivery and service
// fees and loyalty points, then pushes the results to the view.
    //Calcular o Total de tudo
    override fun calcularTotal() {
        // Resets the running totals and then goes subtotal, delivery fee, service fee, and then
        // one of three branches (coupon, discount card, or none). Each branch clamps wallet use,
        // applies loyalty rules and boosts, and calls showTotalValores once.
        var subTotal = 0.0
        totalCarrinho = 0.0
        taxaCarrinho = 0.0
        produtoPremio = false
        var taxaCalculada = 0.0
        var totalTaxaServico = 0.0
        var valorDesconto = 0.0
        var taxaServicoParticipation = 0.0
        var produtoPontos = 0.0
        // Only the first loyalty model counts; tipoModelo is 0 when the establishment has none,
        // which makes points 0 in every branch.
        val modelosPontos = if (estabelecimento?.fidelidadeModelosPontos != null && estabelecimento?.fidelidadeModelosPontos!!.size > 0) estabelecimento?.fidelidadeModelosPontos!!.first() else null
        val tipoModelo = modelosPontos?.modeloPontos ?: 0

        //Calcular Valor Subtotal
        produtosCarrinho?.forEach { item ->
            val quantidade = item.quantidade
            val precoEmbalagem = if (item.precoEmbalagem != null) item.precoEmbalagem!! else 0.0
            var preco = item.preco
            var mediaCustomizacao = 0.0
            var maiorCustomizacao = 0.0
            var quantidadeMedia = 0
            //Validar Customizações
            if (item.acompanhamentos != null) {
                item.acompanhamentos?.forEach {
                    val tipoCalculoCustomizacao = if (it.tipoCalculoCustomizacao != null) it.tipoCalculoCustomizacao!! else 0
                    if (tipoCalculoCustomizacao == TipoCalculoCustomizacaoEnum.MEDIA.value) {
                        // The average mode sums prices and entries (an option is stored once per
                        // unit) and adds their ratio once.
                        // Example: prices 4.0 and 6.0 with quantity 1 each add 10.0 / 2 = 5.0.
                        mediaCustomizacao += it.preco
                        quantidadeMedia += 1
                    } else if (tipoCalculoCustomizacao == TipoCalculoCustomizacaoEnum.MAIOR.value) {
                        // Only the most expensive option of this mode is added, for example 5.0
                        // out of 3.0 and 5.0.
                        if (it.preco > maiorCustomizacao) maiorCustomizacao = it.preco
                    } else {
                        // Any other calculation type adds each option at its full price.
                        preco += it.preco
                    }
                }
            }
            //Customizações Média
            if (mediaCustomizacao > 0) {
                // The extra is added to the unit price, so it is multiplied by the quantity below.
                // For example, a price of 20.0 with a MEDIA extra of 5.0 and quantity 2 adds 50.0.
                preco += (mediaCustomizacao / quantidadeMedia)
            }
            //Customizações ítem de Maior Valor
            if (maiorCustomizacao > 0) {
                preco += maiorCustomizacao
            }
            var quantidadePedido = quantidade.toDouble()
            if (item.quantidadeFracionada)
                // A fractional quantity is stored in thousandths, so 500 becomes 0.5 and a price
                // of 40.0 adds 20.0.
                quantidadePedido = quantidadePedido / 1000
            subTotal += (preco * quantidadePedido)
            //Pontos por Produto
            if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value && item.pontos != null && item.pontos!! > 0) {
                // In the PRODUTO model, points are item points times the stored quantity, before
                // any boost.
                produtoPontos += (item.pontos!! * item.quantidade)
            }

            //Validar se tem benefício no pedido do item
            if (item.fidelidadeProdutoPremioId != null && item.fidelidadeProdutoPremioId!! > 0)
                // Either a prize id or a benefit id above 0 marks the order as having a reward
                // item.
                produtoPremio = true
            else if((item.fidelidadeBeneficioId ?: 0) > 0)
                produtoPremio = true
        }

        //Valor da Taxa de Entrega
        taxaCalculada = if (modalidadesRetiradaItem != null) modalidadesRetiradaItem?.valor!! else 0.0


        //Subtotal
        subTotalCarrinho = if (adhoc == true) subtotalKilo ?: 0.0 else subTotal

        //Valor sem Descontos
        valor_total_sem_descontos = subTotal + taxaCalculada

        //Validar se Deve Cobrar Taxas de Serviço
        if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
            //Validar se Possui Valor de Taxa de Serviço por Porcentagem
            if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                // The fee is charged only when the mode value is above VIAGEM. It is valor percent
                // of subtotal plus delivery fee, plus minimo, capped at maximo. For example, base
                // 60.0 at 10 gives 6.0, plus 2.0 is 8.0, and maximo 7.0 gives 7.0.
                taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                totalTaxaServico = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                if (estabelecimento!!.taxaServico!!.minimo != null)
                    totalTaxaServico += estabelecimento!!.taxaServico!!.minimo!!
                if (estabelecimento!!.taxaServico!!.maximo != null && totalTaxaServico > estabelecimento!!.taxaServico!!.maximo!!)
                    totalTaxaServico = estabelecimento!!.taxaServico!!.maximo!!
            } else
                totalTaxaServico = 0.0
        }else totalTaxaServico = 0.0


        //Cupons, Descontos em Dinheiro/Porcentagem e Descontos de Frete
        if (cupomSelecionado != null) {
            //Calcular Cupom de Descontos da Entrega
            var descontoEntrega = 0.0
            // Delivery fee and service fee are discounted together as one amount.
            val valorEntrega = taxaCalculada + totalTaxaServico
            // The delivery part of a coupon applies only when that amount is positive, the coupon
            // has a delivery value type, and its minimum is below the amount.
            if (valorEntrega > 0 && (cupomSelecionado!!.tipoValorCupomModalidadeRetirada ?: 0) > 0 && (cupomSelecionado!!.valorMinimoCupomModalidadeRetirada ?: 0.0) < valorEntrega) {
                //Tipo 2: desconto do frete em porcentagem
                descontoEntrega = if(cupomSelecionado!!.tipoValorCupomModalidadeRetirada != null && cupomSelecionado!!.tipoValorCupomModalidadeRetirada == 2)
                    (cupomSelecionado!!.valorCupomModalidadeRetirada ?: 0.0) * valorEntrega / 100
                else
                    cupomSelecionado!!.valorCupomModalidadeRetirada ?: 0.0

                // Caps the delivery discount at the coupon maximum and then at the amount itself.
                // For example, 50 percent of 12.0 is 6.0, and a maximum of 5.0 makes it 5.0.
                if (cupomSelecionado!!.valorMaximoCupomModalidadeRetirada != null)
                    descontoEntrega = if (descontoEntrega > cupomSelecionado!!.valorMaximoCupomModalidadeRetirada!!) cupomSelecionado!!.valorMaximoCupomModalidadeRetirada!! else descontoEntrega

                if (descontoEntrega > valorEntrega)
                    descontoEntrega = valorEntrega
            }

            //Calcular Cupom de Descontos em Dinheiro (tipo 1)
            if (cupomSelecionado?.tipoValor == 1) {
                // Fixed coupon: the value is capped at valorMaximo when that is above 0, then at
                // the subtotal. For example, 15.0 with maximum 10.0 and subtotal 8.0 ends at 8.0.
                valorDesconto = cupomSelecionado?.valor!!
                if (cupomSelecionado?.valorMaximo != null && cupomSelecionado?.valorMaximo!! > 0 && cupomSelecionado?.valorMaximo!! < valorDesconto)
                    valorDesconto = cupomSelecionado?.valorMaximo!!

                if (valorDesconto > subTotal)
                    valorDesconto = subTotal
                val valorCobrar = subTotal - valorDesconto
                //Desconto Sobre Entrega
                var valorDescontoFrete = 0.0
                // Free delivery replaces the coupon's delivery discount with the whole fee amount.
                // It is checked against subTotalCarrinho, which is subtotalKilo in ad hoc mode.
                if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble()) {
                    valorDescontoFrete = valorEntrega
                } else
                    valorDescontoFrete = descontoEntrega

                // The service fee is not in valor_total yet; it is added in totalCarrinho below.
                // For example, 40.0 to charge plus fee 10.0 minus discount 4.0 gives 46.0; a
                // negative result becomes 0.0.
                valor_total = valorCobrar + taxaCalculada - valorDescontoFrete
                if (valor_total < 0)
                    valor_total = 0.0

                // Points per full multiple of the minimum on the amount charged. For example, 47.0
                // with minimum 10.0 and 2 points gives 4 times 2, which is 8.
                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {
                    val valorMinimoPontos = if (modelosPontos?.valorMinimo != null) modelosPontos?.valorMinimo else 0.0
                    if (valorCobrar >= valorMinimoPontos!!) {
                        produtoPontos = ((valorCobrar / valorMinimoPontos!!).toInt() * (if(modelosPontos?.pontos != null) modelosPontos?.pontos!! else 0.0))
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    // COMANDA gives a fixed number of points once the item subtotal reaches the
                    // minimum.
                    val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                    if (subTotal >= valorMinimoPontos) {
                        produtoPontos = modelosPontos?.pontos ?: 0.0
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                // Final total is valor_total plus the service fee; getValorCarrinho returns it.
                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho

                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    taxaCarrinho = valorEntrega
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                // A non-empty first-purchase period adds its value to the points. Otherwise the
                // level boost and the interval boost each multiply them. For example, 8 points
                // with level 1.5 and interval 2.0 give 24.
                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    produtoPontos = (produtoPontos + (estabelecimento?.boostPrimeiraCompra?.valor
                            ?: 0.0))
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                // The view gets formatted subtotal and total strings, raw discount and fee
                // numbers, and points truncated to an integer.
                getView()?.showTotalValores(formatCurrency(subTotalCarrinho), valorDesconto, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoFrete, modalidadesRetiradaItem?.modalidadeRetirada ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0, usoCarteira, carteira)
            } else {
                // Percentage coupon: valor percent of the item subtotal, capped at valorMaximo and
                // at the subtotal. For example, 20 on 50.0 is 10.0, and a maximum of 8.0 gives
                // 8.0.
                valorDesconto = (cupomSelecionado?.valor!! / 100) * subTotal
                if (cupomSelecionado?.valorMaximo != null && cupomSelecionado?.valorMaximo!! < valorDesconto)
                    valorDesconto = cupomSelecionado?.valorMaximo!!

                if (valorDesconto > subTotal)
                    valorDesconto = subTotal
                val valorCobrar = subTotal - valorDesconto
                //Desconto Sobre Entrega
                var valorDescontoFrete = 0.0
                if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble()) {
                    valorDescontoFrete = valorEntrega
                } else
                    valorDescontoFrete = descontoEntrega

                valor_total = (valorCobrar + taxaCalculada) - valorDescontoFrete
                if (valor_total < 0)
                    valor_total = 0.0
                valor_total_sem_descontos = subTotal + taxaCalculada

                // The service fee is computed again here with the same formula and base; the
                // delivery discount above used the earlier value.
                totalTaxaServico = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
                    //Validar se Possui Valor de Taxa de Serviço por Porcentagem
                    if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                        taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                        var totalTaxaServicoCalc = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                        if (estabelecimento!!.taxaServico!!.minimo != null)
                            totalTaxaServicoCalc += estabelecimento!!.taxaServico!!.minimo!!
                        if (estabelecimento!!.taxaServico!!.maximo != null && totalTaxaServicoCalc > estabelecimento!!.taxaServico!!.maximo!!)
                            totalTaxaServicoCalc = estabelecimento!!.taxaServico!!.maximo!!
                        totalTaxaServicoCalc
                    } else 0.0
                } else
                    0.0

                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {
                    val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                    if (valorCobrar >= valorMinimoPontos) {
                        produtoPontos = ((valorCobrar / valorMinimoPontos).toInt() * (modelosPontos?.pontos ?: 0.0))
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                    if (subTotal >= valorMinimoPontos) {
                        produtoPontos = modelosPontos?.pontos ?: 0.0
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho

                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    // Here the fees the wallet cannot cover are the delivery fee plus the
                    // recomputed service fee.
                    taxaCarrinho = taxaCalculada + totalTaxaServico
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    produtoPontos = (produtoPontos + (estabelecimento?.boostPrimeiraCompra?.valor
                            ?: 0.0))
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                getView()?.showTotalValores(formatCurrency(subTotalCarrinho), valorDesconto, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoFrete, modalidadesRetiradaItem?.modalidadeRetirada ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0, usoCarteira, carteira)
            }
        } else {
            //Calcular Cartão de Desconto, se Houver
            if (cartaoSelecionado != null && cartaoSelecionado!!.desconto) {

                val vSubTotalCarrinho = if (adhoc == true) formatCurrency(subtotalKilo
                        ?: 0.0) else formatCurrency(subTotal)
                subTotalCarrinho = if (adhoc == true) subtotalKilo
                        ?: 0.0 else subTotal

                // Discount card: valorDesconto percent of the item subtotal, capped at the card's
                // valorMaximo (dereferenced with !!) and at the subtotal. For example, 10 on 80.0
                // is 8.0, and a maximum of 5.0 gives 5.0.
                val desconto = (subTotal * (cartaoSelecionado?.valorDesconto!! / 100))
                valorDesconto = if (desconto > cartaoSelecionado?.valorMaximo!!) cartaoSelecionado?.valorMaximo!! else desconto
                if (valorDesconto > subTotal)
                    valorDesconto = subTotal

                //Desconto Sobre Entrega
                var valorDescontoFrete = 0.0
                if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value) {
                    if (estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                    ?: 0).toDouble()) {
                        // This free-delivery amount uses the service fee from the first
                        // computation, before the recalculation below.
                        valorDescontoFrete = taxaCalculada + totalTaxaServico
                    }
                }

                // Used only for VALORMINIMO points: subtotal minus card discount minus
                // free-delivery discount.
                val valorCobrado = (subTotal - valorDesconto) - valorDescontoFrete
                // In this branch valor_total is not clamped at zero.
                valor_total = (subTotal + taxaCalculada) - valorDesconto - valorDescontoFrete
                valor_total_sem_descontos = subTotal + taxaCalculada

                val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                val valorPontos = modelosPontos?.pontos ?: 0.0

                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {
                    if (valorCobrado >= valorMinimoPontos) {
                        produtoPontos = ((valorCobrado / valorMinimoPontos).toInt()) * valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    if (subTotal >= valorMinimoPontos) {
                        produtoPontos = valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                totalTaxaServico = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
                    //Validar se Possui Valor de Taxa de Serviço por Porcentagem
                    if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                        taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                        var totalTaxaServicoCalc = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                        if (estabelecimento!!.taxaServico!!.minimo != null)
                            totalTaxaServicoCalc += estabelecimento!!.taxaServico!!.minimo!!
                        if (estabelecimento!!.taxaServico!!.maximo != null && totalTaxaServicoCalc > estabelecimento!!.taxaServico!!.maximo!!)
                            totalTaxaServicoCalc = estabelecimento!!.taxaServico!!.maximo!!
                        totalTaxaServicoCalc
                    } else 0.0
                } else
                    0.0

                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho
                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    taxaCarrinho = taxaCalculada + totalTaxaServico
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                // The free-delivery amount is taken again with the recomputed service fee, and
                // this value is what the view receives.
                val valorDescontoBikFrete = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble())
                    taxaCalculada + totalTaxaServico
                else
                    0.0

                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    produtoPontos = (produtoPontos + (estabelecimento?.boostPrimeiraCompra?.valor
                            ?: 0.0))
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                getView()?.showTotalValores(vSubTotalCarrinho, valorDesconto, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoBikFrete, modalidadesRetiradaItem?.modalidadeRetirada
                        ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0,usoCarteira, carteira)
            } else {
                val vSubTotalCarrinho = if (adhoc == true) formatCurrency(subtotalKilo
                        ?: 0.0) else formatCurrency(subTotal)
                subTotalCarrinho = if (adhoc == true) subtotalKilo
                        ?: 0.0 else subTotal

                //Desconto Sobre Entrega
                val valorDescontoFrete = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble()) {
                    taxaCalculada + totalTaxaServico
                } else
                    0.0

                // Waived delivery is removed from the total, and that result also becomes the
                // service fee base. For example, subtotal 50.0 with fee 10.0 waived gives 50.0,
                // and a 10 fee gives 5.0.
                valor_total = valor_total_sem_descontos - valorDescontoFrete
                valor_total_sem_descontos = valor_total
                // The subtotal text is left empty when the total equals the item subtotal, for
                // example with no fee or a waived fee.
                val vValorTotalSemDesconto = if (valor_total == subTotal) {
                    ""
                } else {
                    vSubTotalCarrinho
                }
                val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                val valorPontos = modelosPontos?.pontos ?: 0.0

                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {

                    if (subTotal >= valorMinimoPontos) {
                        // With no discount, VALORMINIMO points are based on the item subtotal.
                        produtoPontos = ((subTotal / valorMinimoPontos).toInt()) * valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    if (subTotal >= valorMinimoPontos) {
                        produtoPontos = valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                totalTaxaServico = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
                    //Validar se Possui Valor de Taxa de Serviço por Porcentagem
                    if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                        taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                        var totalTaxaServicoCalc = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                        // In this branch minimo and maximo count only when they are greater than
                        // zero.
                        if ((estabelecimento?.taxaServico!!.minimo ?: 0.0) > 0)
                            totalTaxaServicoCalc += estabelecimento!!.taxaServico!!.minimo!!
                        if ((estabelecimento?.taxaServico!!.maximo ?: 0.0) > 0 && totalTaxaServicoCalc > estabelecimento!!.taxaServico!!.maximo!!)
                            totalTaxaServicoCalc = estabelecimento!!.taxaServico!!.maximo!!
                        totalTaxaServicoCalc
                    } else 0.0
                } else
                    0.0

                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho
                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    taxaCarrinho = taxaCalculada + totalTaxaServico
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    // In this branch the first-purchase value multiplies the points instead of
                    // being added, and a missing value gives 0.
                    produtoPontos *= estabelecimento?.boostPrimeiraCompra?.valor ?: 0.0
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                // No discount is passed, so the view receives 0.0 for it.
                getView()?.showTotalValores(vValorTotalSemDesconto, 0.0, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoFrete, modalidadesRetiradaItem?.modalidadeRetirada
                        ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0, usoCarteira, carteira)
            }
        }
    }

// Presenter for the cart screen: holds the cart's state, edits cart items and starts a purchase.
    override fun getValorCarrinho(): Double {
        // These getters return what the last calcularTotal left, so they are up to date only after
        // a recalculation.
        return totalCarrinho
    }

    override fun getValorTaxaCarrinho(): Double {
        return taxaCarrinho
    }

    override fun getSubTotalCarrinho(): Double {
        return subTotalCarrinho
    }

    /**
     * A null or -1 index is ignored. The edited item replaces its slot, the whole stored cart is
     * rewritten in list order, and the reload recalculates the totals.
     */
    override fun itemPedidoEditado(pedidoItemViewModel: PedidoItemViewModel, index: Int?) {
        if (index == -1) return
        index?.let {
            produtosCarrinho?.set(it, pedidoItemViewModel)
            SharedLocalBD.excluirPedido(context)
            produtosCarrinho?.forEach { SharedLocalBD.adicionarPedidoItem(context, it) }
            loadProdutosCarrinho()
        }
    }

    /**
     * Checks the user field as last loaded. Without a user, a statusCadastro of 2 leads to the
     * account step and anything else to login.
     */
    override fun realizarCompra() {
        userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)
        if (user == null) {
            if (userCadastro != null && userCadastro?.statusCadastro == 2) {
                getView()?.goAccountKit(REQUEST_ACCOUNT_COMPRAR)
            } else {
                getView()?.goLogin(fromCarrinho = true)
            }
        } else {
            // A zero total is sent with a placeholder card whose type is FIDELIDADE when a reward
            // item is present, otherwise PROMOCIONALCUPOM.
            if (valor_total == 0.0) {
                cartaoSelecionado = if (produtoPremio) {
                    CartoesItem("", TipoPagamentoEnum.FIDELIDADE.value)
                } else {
                    CartoesItem("", TipoPagamentoEnum.PROMOCIONALCUPOM.value)
                }
            } else {
                // Without a card the order goes on only when wallet use covers the total; for
                // example, total 30.0 with wallet 30.0 passes.
                if (cartaoSelecionado == null && usoCarteira < valor_total) {
                    getView()?.showErroSelecionarFormaPagamento()
                    return
                }
            }
            // Request items are rebuilt from the cart on each attempt, with customization codes
            // turned into strings and missing ids set to 0.
            produtosItem = arrayListOf()
            produtosCarrinho?.forEach { item ->
                val acompanhamentosProduto = ArrayList<AcompanhamentoRequest>()
                item.acompanhamentos?.forEach { acompanhamento ->
                    acompanhamentosProduto.add(AcompanhamentoRequest(acompanhamento.codigo.toString(), acompanhamento.nome, acompanhamento.preco, acompanhamento.precoDelivery, acompanhamento.delivery, acompanhamento.nomeAcompanhamento, grupoId = acompanhamento.grupoId))
                }
                produtosItem?.add(
                    ProdutosItemRequest(
                        item.produtoId,
                        item.observacao,
                        item.produtoId ?: 0,
                        item.produtoCodigoKilo ?: "",
                        item.quantidade,
                        acompanhamentosProduto,
                        item.preco,
                        item.precoEmbalagem,
                        item.delivery,
                        item.produtoNome,
                        item.quantidadeFracionada,
                        cupomId = item.cupomId,
                        fidelidadeModeloPontosId = item.fidelidadeModeloPontosId ?: 0,
                        fidelidadeProdutoPremioId = item.fidelidadeProdutoPremioId ?: 0,
                        fidelidadeBeneficioId = item.fidelidadeBeneficioId,
                        beneficioAtivo = item.beneficioAtivo
                    )
                )
            }

            fidelidadeModelo = 0
            if (estabelecimento?.fidelidadeModelosPontos?.size ?: 0 > 0) {
                fidelidadeModelo = estabelecimento?.fidelidadeModelosPontos!![0].fidelidadeModeloPontosId
            }
            cupomId = 0
            enderecoId = 0
            if (cupomSelecionado != null) {
                cupomId = cupomSelecionado?.cupomId!!
            }

            // Takes the id of the selected stored address and dereferences it with !!; 0 when
            // nothing is selected.
            val enderecoSelecionado: EnderecoViewModel? = SharedLocalBD.getEnderecoSelecionado(context)
            if (enderecoSelecionado != null) {
                enderecoId = enderecoSelecionado.enderecoId!!
            }

            // When the mode asks for a disclaimer, the RAIO rule shows the modal only when raio is
            // greater than distancia and otherwise goes on; any other rule always shows it.
            if (modalidadesRetiradaItem != null && modalidadesRetiradaItem?.exibirDisclaimer == true) {
                if (modalidadesRetiradaItem?.regraDisclaimer ?: 0 == RegraDisclaimerEnum.RAIO.value) {
                    if (estabelecimento?.localizacao?.raio ?: 0.0 > estabelecimento?.localizacao?.distancia ?: 0F) {
                        getView()?.showModalCiente()
                    } else {
                        goToAnalisarPedido()
                    }
                } else {
                    getView()?.showModalCiente()
                }
            } else {
                goToAnalisarPedido()
            }
        }
    }

    // Cards with an Alpe flag, cards that ask for it and meal voucher cards confirm the CVV
    // in a dialog before the order is sent for analysis; other cards are sent right away.
    override fun goToAnalisarPedido() {
        // Pay-on-delivery skips the CVV and sends an empty one. It dereferences the card, its
        // bandeiraId and its bandeira with !!, and sends bandeiraAlpeId 0 when that is missing.
        if(pagamentoNaEntrega){
            val bandeiraAlpeId = if(cartaoSelecionado?.bandeiraAlpeId != null)
                cartaoSelecionado?.bandeiraAlpeId!!
            else
                0
            analisarPedido("" ,useCPF, produtosItem!!, cartaoSelecionado!!.cartaoId,estabelecimento?.id ?:0, cartaoSelecionado?.tipoCartao ?: 0,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId!!, cartaoSelecionado?.bandeira!!, bandeiraAlpeId,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)

        }else{
            // A card with an Alpe flag above 0 sends the CVV typed in the dialog together with
            // that flag id.
            if(cartaoSelecionado?.bandeiraAlpeId != null && (cartaoSelecionado?.bandeiraAlpeId ?: 0) > 0){
                getView()?.showdialogCvv {
                    analisarPedido(it,useCPF, produtosItem!!, cartaoSelecionado!!.cartaoId,estabelecimento?.id ?:0, cartaoSelecionado?.tipoCartao ?: 0,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId!!, cartaoSelecionado?.bandeira!!, cartaoSelecionado?.bandeiraAlpeId!!,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)
                }
            }else{

                val bandeiraAlpeId =  if(cartaoSelecionado?.bandeiraAlpeId != null)
                    cartaoSelecionado?.bandeiraAlpeId!!
                else
                    0
                if(cartaoSelecionado?.pedirCvv == true){
                    getView()?.showdialogCvv {
                        analisarPedido(it,useCPF, produtosItem!!, cartaoSelecionado!!.cartaoId,estabelecimento?.id?:0, cartaoSelecionado?.tipoCartao!!,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId!!, cartaoSelecionado?.bandeira!!, bandeiraAlpeId,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)

                    }
                }else{
                    // These card types go through the CVV dialog even when pedirCvv is false.
                    val isTicketOrVr = cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.TICKET.value || cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.ALELO.value || cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.VR.value || cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.SODEXO.value
                    if (isTicketOrVr){
                        getView()?.showdialogCvv {
                            analisarPedido(it,useCPF,produtosItem!!,cartaoSelecionado!!.cartaoId,estabelecimento?.id?:0,cartaoSelecionado?.tipoCartao!!,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!,cartaoSelecionado?.bandeiraId!!,cartaoSelecionado?.bandeira!!,bandeiraAlpeId,pagamentoNaEntrega,troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)
                        }
                    }else{
                        // The direct path uses 0 and empty defaults, so a wallet-only order
                        // without a card can still be sent.
                        analisarPedido("" ,useCPF, produtosItem!!, cartaoSelecionado?.cartaoId?:0,estabelecimento?.id?:0, cartaoSelecionado?.tipoCartao ?: 0,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId ?: 0, cartaoSelecionado?.bandeira ?: "", bandeiraAlpeId,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)

                    }
                }
            }
        }
    }


    /**
     * Polls by order id. An approved payment logs analytics, stores the request and response, and
     * then hands over to the kilo or non-kilo flow.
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
                            // For kilo orders the integration check starts 5 seconds later, while
                            // the view is told at once that the purchase finished.
                            Handler().postDelayed({
                                validateSignalR(pedido.comandaBalcaoId)
                            }, 5000)
                            getView()?.finishCompraKilo()
                        } else {
                            getView()?.finishProgressCompra(true, requestAdicionar, pedido)
                        }
                    }

                    // Unlike the other pollers, NEGADO and TIMEOUT here call finishProgressCompra
                    // whatever isKilo is.
                    statusPagamento == StatusPagamento.NEGADO.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                    }

                    statusPagamento == StatusPagamento.TIMEOUT.value -> {
                        pedido.erroPagamento = it.erroPagamento
                        getView()?.finishProgressCompra(false, requestAdicionar, pedido)
                    }

                    statusPagamento == StatusPagamento.PENDENTE.value -> {
                        // A pending status calls the same method again with the same arguments, so
                        // polling continues until another status or an error arrives.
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
            // A network error only closes the progress indicator and shows a toast;
            // finishProgressCompra is not called.
            getView()?.finishProgress()
            context?.let { UIUtil(it).shortToast("Não foi possivel realizar pedido.") }
        })
    }

    /**
     * Same flow as obterStatusVisaCheckout, but the request carries no order id, and the failures
     * choose between the kilo and non-kilo callbacks.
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
     * Same flow as obterStatusAlelo, polling the ticket payment status instead.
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
     * Same flow as obterStatusAlelo. efetivarPedido uses it for every pending payment type that
     * has no poller of its own.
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

    // Polls the order integration every 5 seconds until it succeeds or the 50-second timeout elapses
    private fun validateSignalR(comanda: Int) {
        // Once timeOut is true, every later call stops polling at once.
        if (firstTime) {
            Handler().postDelayed({ timeOut = true }, 50000)
            firstTime = false
        }
        if (!timeOut) {
            apiClient.verificarComanda(comanda,
                    { response ->
                        if (response.sucesso && response.comandaIntegrada) {
                            kiloIntegrado = true
                            getView()?.signalRSucesso()
                        } else {
                            // An unsuccessful response or one not yet integrated retries after 5
                            // seconds, and network errors retry the same way.
                            Handler().postDelayed({ validateSignalR(comanda) }, 5000)
                        }
                    },
                    {
                        Handler().postDelayed({ validateSignalR(comanda) }, 5000)
                    })
        } else {
            // After the timeout the view still gets signalRSucesso, with kiloIntegrado false.
            kiloIntegrado = false
            getView()?.signalRSucesso()
        }
    }

    override fun efetivarPedido(comanda: Int?, cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>,
                       cartaoId: Int, estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int,
                       enderecoId: Int, cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int,
                       bandeiraAlpeId: Int, pagamentoNaEntrega: Boolean, troco: Double, konduto: Konduto?, ip: String?,
                       isKilo: Boolean, codigoComanda: String, fidelidadeModeloPontosId: Int?,
                       modalidadeRetiradaValorSemSubsidio: Double, cardapioAdHoc: Boolean?, subtotal: Double?,
                       agendamento: AgendamentoRequest?, taxaAdhoc : Double?,  carteiraId : Int
    ){
        // Kilo orders always go out with the KILO mode, whatever mode was chosen.
        val modalidadeRetiradaId = if (isKilo) {
            ModalidadeRetirada.KILO.value
        } else modalidadeRetirada

        val sessao = sessionId

        // The establishment's service fee id is sent, or null when it has no service fee.
        val taxaId = estabelecimento?.taxaServico?.taxaId

        // Arguments are positional, so their order has to match the AdicionarPedidoRequest
        // constructor.
        val adicionarPedido = AdicionarPedidoRequest(comanda, cvv, cpf, produtosItem, cartaoId, estabelecimentoId, tipoPagamento,
                modalidadeRetiradaId, enderecoId, cupomId, modalidadeRetiradaValor, modalidadeRetiradaValorSemSubsidio,
                bandeiraId, bandeiraAlpeId, pagamentoNaEntrega, troco, konduto, ip, codigoComanda, fidelidadeModeloPontosId,
                subtotal, cardapioAdHoc, sessao, agendamento, taxaId, carteiraId, taxaAdhoc)

        apiClient.adicionarPedido(adicionarPedido, { response ->
            if (response.sucesso) {
                val statusPagamento = response.statusPagamento

                when (statusPagamento) {
                    // An approved order stores the request and response before the view runs, so
                    // getRequestKilo and getResponseKilo work in the view's callbacks. Analytics
                    // are logged afterwards through the CarrinhoActivity cast.
                    StatusPagamento.APROVADO.value -> {
                        responseKilo = response
                        requestKilo = adicionarPedido
                        if (isKilo) {
                            Handler().postDelayed({ validateSignalR(response.comandaBalcaoId) }, 5000)
                            getView()?.finishCompraKilo()
                        } else {
                            getView()?.finishProgressCompra(true, adicionarPedido, response)
                        }
                        (context as CarrinhoActivity).logAnalytics_sucesso_compra(
                                response.comandaBalcaoId, valor_total_sem_descontos,
                                response.pedidoItems)
                    }

                    StatusPagamento.PENDENTE.value -> {
                        // Pending payments are routed to the poller for their payment type. PIX
                        // does not poll; it stores the order and opens the PIX dialog.
                        when (tipoPagamento) {
                            TipoPagamentoEnum.ALELO.value -> obterStatusAlelo(response, adicionarPedido, isKilo)
                            TipoPagamentoEnum.VISACHECKOUT.value -> obterStatusVisaCheckout(response, adicionarPedido, isKilo)
                            TipoPagamentoEnum.TICKET.value -> obterStatusTicket(response, adicionarPedido, isKilo)
                            TipoPagamentoEnum.PIX.value -> {
                                orderCommandId = response.comandaBalcaoId
                                responseOrder = response
                                getView()?.finishProgress()
                                getView()?.showDialogPaymentPix()
                            }
                            else -> {
                                obterStatusAlpe(response, adicionarPedido, isKilo)
                            }
                        }
                    }


                    // Any other status value has no branch, and nothing reaches the view.
                    StatusPagamento.NEGADO.value, StatusPagamento.TIMEOUT.value -> if (isKilo) {
                        getView()?.finishProgressCompraKilo(false, adicionarPedido, response)
                    } else {
                        getView()?.finishProgressCompra(false, adicionarPedido, response)
                    }
                }
            } else {
                if (isKilo) {
                    getView()?.finishProgressCompraKilo(false, adicionarPedido, response)
                } else {
                    getView()?.finishProgressCompra(false, adicionarPedido, response)
                }
            }
        }, {
            // A network error only closes the progress indicator and shows a toast.
            getView()?.finishProgress()
            if (context != null) UIUtil(context!!).shortToast("Não foi possivel realizar pedido.")
        })

        Gson().toJson(adicionarPedido)
    }

    /**
     * Results and errors of the log request are ignored.
     */
    fun enviarErroMundiPaggi(request: MundiPaggiLogErroRequest) {
        apiClient.enviarErroMundiPagg(request, { },
                { })
    }

    private fun setData() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.SECOND, 30)
        dataPagamentoKilo = calendar.time
    }



        /**
         * Analytics run first and dereference estabelecimento with !!. The KILO mode hands
         * everything to the view's loading screen without the schedule; other modes buy at once
         * with isKilo false and an empty codigoComanda.
         */
        override fun analisarPedido(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                                    estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                                    cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeira: String,
                                    bandeiraAlpeId: Int, pagamentoNaEntrega: Boolean, troco: Double,
                                    fidelidadeModeloPontosId: Int?, modalidadeRetiradaValorSemSubsidio: Double,
                                    cardapioAdHoc: Boolean?, subtotal: Double?, agendamento: AgendamentoRequest?) {
            getView()?.analyticsComprar(produtosItem, estabelecimento!!, modalidadeRetirada, tipoPagamento, bandeira)
            if (modalidadeRetirada == ModalidadeRetirada.KILO.value) {
                getView()?.showLoadingKilo(cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId, modalidadeRetiradaValor,
                        bandeiraId, bandeiraAlpeId, pagamentoNaEntrega, troco, fidelidadeModeloPontosId,
                        modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal)
            } else {
                comprar(cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId, modalidadeRetiradaValor,
                        bandeiraId, bandeiraAlpeId, pagamentoNaEntrega, troco, false, "",
                        fidelidadeModeloPontosId, modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal, agendamento)
            }
        }

        /**
         * Only non-kilo purchases open the purchase progress, and every purchase then looks up the
         * IP before the order is sent.
         */
        override fun comprar(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                             estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                             cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeiraAlpeId: Int,
                             pagamentoNaEntrega: Boolean, troco: Double, isKilo: Boolean, codigoComanda: String,
                             fidelidadeModeloPontosId: Int?, modalidadeRetiradaValorSemSubsidio: Double,
                             cardapioAdHoc: Boolean?, subtotal: Double?, agendamento: AgendamentoRequest?) {

            if (!isKilo) {
                getView()?.initProgressCompra()
            }

            getIpAddress(cvv, cpf, produtosItem, cartaoId, estabelecimentoId, tipoPagamento,
                    modalidadeRetirada, enderecoId, cupomId, modalidadeRetiradaValor, bandeiraId,
                    bandeiraAlpeId, pagamentoNaEntrega, troco, isKilo, codigoComanda,
                    fidelidadeModeloPontosId, modalidadeRetiradaValorSemSubsidio, cardapioAdHoc,
                    subtotal, agendamento)
        }

        /**
         * Sends the stored id only when it is non-empty, and ignores the result.
         */
        override fun verificarIdUsuarioOneSignal() {
            var idOneSignal = SharedLocalBD.getIdOneSignalUsuario(context)
            if (idOneSignal.length > 0) {
                var cadastrarIdOneSignal = CadastrarIdOneSignal(idOneSignal)
                apiClient.cadastroIdOneSignalUsuario(cadastrarIdOneSignal, { },
                        { })
            }
        }


        // Looks up the public IP address before placing the order
        private fun getIpAddress(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                                 estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                                 cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeiraAlpeId: Int,
                                 pagamentoNaEntrega: Boolean, troco: Double, isKilo: Boolean, codigoComanda: String,
                                 fidelidadeModeloPontosId: Int?, modalidadeRetiradaValorSemSubsidio: Double,
                                 cardapioAdHoc: Boolean?, subtotal: Double?, agendamento: AgendamentoRequest?) {
            // The lookup address comes from a system property with a default. The response body is
            // taken as the IP text.
            var ip = ""
            val url = System.getProperty("voceqpad.url.ip", "https://api.ipify.org")

            url.httpGet().response { request, response, result ->
                when (result) {
                    is Result.Failure -> {
                        // On failure the order is not sent; the view only gets the progress closed
                        // and a toast.
                        ip = "erro"
                        getView()?.finishProgress()
                        context?.let { UIUtil(it).shortToast("Não foi possivel realizar pedido.") }
                    }
                    is Result.Success -> {
                        ip = IOUtils.toString(response.body().toStream(), "UTF-8");
                        // The IP is also kept in Utilidades.KONDUTO_IP for other code to read.
                        Utilidades.KONDUTO_IP = ip
                        val deviceCollector = SharedLocalBD.getKondutoDeviceColector(context)
                        // subtotal is dereferenced with !!, so subtotalKilo has to be set before
                        // checkout. A positive subtotal is subtracted from troco; for example,
                        // troco 50.0 and subtotal 30.0 send 20.0.
                        if (subtotal!! > 0.0) {
                            if (deviceCollector.length > 0) {
                                val konduto = Konduto(
                                        deviceCollector,
                                        tipoPagamento,
                                        cpf.toString()
                                )
                                efetivarPedido(4, cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId,
                                        modalidadeRetiradaValor, bandeiraId, bandeiraAlpeId,
                                        pagamentoNaEntrega, troco - subtotal!!, konduto, ip, isKilo,
                                        codigoComanda, fidelidadeModeloPontosId,
                                        modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal!!,
                                        agendamento, null, carteira?.cartaoId ?: 0)
                            } else {
                                // With no device collector id, the Konduto object is built from
                                // the value read again, and the order goes out the same way as in
                                // the branch above.
                                val deviceCollector = SharedLocalBD.getKondutoDeviceColector(context)
                                val konduto = Konduto(
                                        deviceCollector,
                                        tipoPagamento,
                                        cpf.toString()
                                )
                                efetivarPedido(4, cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId,
                                        modalidadeRetiradaValor, bandeiraId, bandeiraAlpeId,
                                        pagamentoNaEntrega, troco - subtotal!!, konduto, ip, isKilo,
                                        codigoComanda, fidelidadeModeloPontosId,
                                        modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal!!,
                                        agendamento, null, carteira?.cartaoId ?: 0)
                            }
                        } else {
                            val deviceCollector = SharedLocalBD.getKondutoDeviceColector(context)
                            val konduto = Konduto(
                                    deviceCollector,
                                    tipoPagamento,
                                    cpf.toString()
                            )
                            // A subtotal of 0.0 or less sends troco unchanged.
                            efetivarPedido(4, cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                                    tipoPagamento, modalidadeRetirada, enderecoId, cupomId,
                                    modalidadeRetiradaValor, bandeiraId, bandeiraAlpeId,
                                    pagamentoNaEntrega, troco, konduto, ip, isKilo,
                                    codigoComanda, fidelidadeModeloPontosId,
                                    modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal,
                                    agendamento, null, carteira?.cartaoId ?: 0)
                        }
                    }
                }
            }
        }



    /**
     * Sends the negotiation request with the user id as principal header. Only a 200 response
     * builds and starts the hub connection; any other status does nothing.
     */
    override fun signalRIntegracao() {

        val url = BASE_URL + INTEGRACAO

        userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        val httpPost = url.httpPost()
        var dataRequest = httpPost.header(
                "Content-Type" to CONTENT_TYPE,
                "Accept" to CONTENT_TYPE,
                "x-ms-client-principal-id" to userCadastro?.usuarioId.toString())
        dataRequest.responseObject(SignalRResponse.Deserializer()) { _: Request, response:
                                                                     FuelResponse, result:
                                                                     Result<SignalRResponse,
                                                                             FuelError> ->

            if (response.statusCode == 200) {

                // The url and accessToken are dereferenced with !!, and the token is served to the
                // hub builder as a fixed value.
                val signalRUrl = result.get().url!!
                val signalRToken = result.get().accessToken!!
                val hubConnectionBuilder = HubConnectionBuilder.create(signalRUrl)
                    .withAccessTokenProvider(Single.defer<String> { Single.just(signalRToken) })
                hubConnection = hubConnectionBuilder.build()

                // Stops listening as soon as the integration result arrives
                this.hubConnection.on("integracao", {
                    response: SignalRIntegracao? ->
                    this.signalRIntegrou = true
                    // Both flags and the payload are set before the connection stops, so readers
                    // see the result once the message arrives.
                    this.signalRRetornou  = true
                    this.signalRResponse = response
                    checkSignalR = true
                    this.hubConnection.stop()
                }, SignalRIntegracao::class.java)
                // start is asynchronous; messages are handled only after the connection opens.
                this.hubConnection.start()

            }

        }
    }

    /**
     * Returns 0.0 unless the first loyalty model is PRODUTO. Each item with points above 0 adds
     * its line total after coupon, times its points, divided by 100.
     */
    override fun calcularCashBackPorProduto():Double {
        var pontosFidelidades = 0.0

        if ((this.estabelecimento?.fidelidadeModelosPontos?.firstOrNull()?.modeloPontos ?: 0) ==  ModeloPontosFidelidadeEnum.PRODUTO.value) {


            produtosCarrinho?.let {

                for (produto in produtosCarrinho!!) {

                    // Items with no points or zero points add nothing.
                    val fidelidadePontos = produto.pontos ?: 0.0

                    if (fidelidadePontos > 0) {

                        var quantidade = produto.quantidade
                        var total = 0.0

                        if (produto.precoEmbalagem != null)
                            produto.precoEmbalagem!!.toDouble()
                        
                        var preco = produto.preco
                        var somaCategoriaMedia = 0.0
                        var quantidadeCategoriaMedia = 0
                        var maiorCategoriaPremium = 0.0

                        produto.acompanhamentos?.apply {
                            for (itemAcomp in this) {
                                if ((itemAcomp.tipoCalculoCustomizacao ?: 0) == TipoCalculoCustomizacaoEnum.MEDIA.value) { // METODO MEDIA SOMA O VALOR DIVIDE PELA QUANTIDADE
                                    somaCategoriaMedia += itemAcomp.preco
                                    quantidadeCategoriaMedia += 1
                                } else if ((itemAcomp.tipoCalculoCustomizacao ?: 0) == TipoCalculoCustomizacaoEnum.MAIOR.value) { // METODO MAIOR OBTEM O MAIOR VALOR
                                    if (itemAcomp.preco > maiorCategoriaPremium) {
                                        maiorCategoriaPremium = itemAcomp.preco
                                    }
                                } else { // METODO OBTER VALOR INTEGRAL DE TODOS AS CARTEGORIAS DEFAULT
                                    preco += itemAcomp.preco
                                }
                            }
                        }

                        if (somaCategoriaMedia > 0) {
                            preco += somaCategoriaMedia / quantidadeCategoriaMedia
                        }

                        if (maiorCategoriaPremium > 0) {
                            preco += maiorCategoriaPremium
                        }

                        // The line total is worked out as in calcularTotal; a fractional quantity
                        // of 500 at price 40.0 gives 20.0.
                        total += if (produto.quantidadeFracionada) (preco * (quantidade.toDouble() / 1000)) else (preco * quantidade.toDouble())

                        if (cupomSelecionado?.cupomId ?: 0 > 0) {

                            // Percentage coupon: the discount is taken on this line alone and
                            // capped at valorMaximo. For example, 10 on 20.0 is 2.0, and 5 points
                            // give 0.9.
                            if ((cupomSelecionado?.tipoValor ?: 0) == 2) { // -->  valor percentual

                                var valorDescontoCupom: Double = ((total * (cupomSelecionado?.valor ?: 1.0) / 100))

                                if ((cupomSelecionado?.valorMaximo
                                        ?: 0.0) > 0 && valorDescontoCupom > cupomSelecionado?.valorMaximo ?: 0.0
                                ) {
                                    valorDescontoCupom = cupomSelecionado?.valorMaximo ?: 0.0
                                }
                                pontosFidelidades += (total - valorDescontoCupom) * fidelidadePontos / 100
                            } else {
                                // A fixed coupon is spread by the line's share of subTotalCarrinho
                                // from the last calcularTotal, so that should run first. For
                                // example, a share of 0.25 of 10.0 deducts 2.5 from 20.0, and 5
                                // points give 0.875.
                                val subtotalProduto = total / subTotalCarrinho
                                var valorDescontoCupom: Long = Math.round(subtotalProduto.times(100)) / 100
                                var valorDesconto: Double = cupomSelecionado?.valor ?: 0.0

                                if ((cupomSelecionado?.valorMaximo
                                        ?: 0.0) > 0 && valorDesconto > cupomSelecionado?.valorMaximo ?: 0.0
                                ) {
                                    valorDesconto = cupomSelecionado?.valorMaximo ?: 0.0
                                }

                                pontosFidelidades += ((total - (subtotalProduto * valorDesconto))) * fidelidadePontos / 100
                            }
                        }else{
                            // Without a coupon, points are the plain line total times the points,
                            // divided by 100.
                            pontosFidelidades += (total) * fidelidadePontos / 100
                        }
                    }

                }


            }
        }

        return pontosFidelidades

    }

    /**
     * Passes a successful response straight to the view. A failure of either kind closes progress
     * and shows the same toast.
     */
    override fun loadAgendamento(estabelecimentoId: Int, modalidadeRetiradaId: Int) {
        apiClient.obterAgendamentos(estabelecimentoId,modalidadeRetiradaId, { response ->

            if(response.sucesso){
                view?.showAgendamento(response)
            }
            else{
                view?.finishProgress()
                view?.showToast("Erro ao obter a dados para o agendamento")

            }
        }, {
            view?.finishProgress()
            view?.showToast("Erro ao obter a dados para o agendamento")

        })
    }

    /**
     * Refreshes the wallet, copies the boost data into estabelecimento and recalculates so points
     * reflect it. If estabelecimento is not set, the copies are skipped.
     */
    override fun loadBoosts() {

        loadCarteira()

        apiClient.obterBoosts({ response ->

            if(response.sucesso) {
                estabelecimento?.fidelidadeBoostPontos = response.boostPontos?.estagios
                estabelecimento?.fidelidadeBoostIntervaloPontos = response.bostIntervaloPontos?.estagios
                estabelecimento?.boostPrimeiraCompra = response.boostPrimeiraCompra
                estabelecimento?.pontosUsuario = response.pontos
                calcularTotal()
            }
        }, {

        })

    }


    /**
     * Stores and shows the policies only when the list is non-empty; failures are ignored.
     */
    override fun loadPoliticas() {

        apiClient.obterPoliticas({ response ->
            if (response.sucesso && response.politicas != null) {

                if (response.politicas!!.size > 0){
                    listaPoliticas = response.politicas

                    view?.showPoliticas(response.politicas!!)
                }

            }

        }, {

        })

    }

    /**
     * Sends the choice for the given policy type and ignores the result.
     */
    override fun aceitarPoliticas(aceitar : Boolean, tipo: Int) {

        apiClient.aceitarPolitica(aceitar, tipo, { response ->
           System.out.print("sucesso")
        }, {

        })

    }

    /**
     * Returns the last non-empty list that loadPoliticas stored, or null before that.
     */
    override fun getListaPoliticas(): List<Politica>? {
        return listaPoliticas
    }
    
}
