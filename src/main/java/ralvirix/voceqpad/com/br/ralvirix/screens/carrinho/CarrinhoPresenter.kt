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

class CarrinhoPresenter(
    var context: Context?,
    override var view: CarrinhoContract.UserView?,
    val apiClient: ApiClient
) : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    /**
     * Request codes 351 to 355 are distinct so each activity result can be routed to its own flow.
     */
    private val REQUEST_ACCOUNT_ENTREGA = 352
    private var cupomSelecionado: Cupons? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    private var sessionId: String? = null
    var adhoc: Boolean? = null
    var subtotalKilo: Double? = null
    override var responseOrder: PedidoResponse? = null
    var valor_total = 0.00
    override var carteiraUser: CartoesItem? = null
        private set
    var cartaoSelecionado: CartoesItem? = null
    var carteiraUsuario: Carteira? = null
    var estabelecimento: Estabelecimento? = null

    override fun loadProdutosCarrinho() {
        // The cart is re-read from local storage on every load. A null result shows nothing and
        // skips the total.
        produtosCarrinho = SharedLocalBD.retornarPedidos(this.context)

        produtosCarrinho?.let {
            view?.showProdutosCarrinho(it)
            calcularTotal()

            // Pay-on-delivery needs the change amount to cover the total, so a grown cart clears
            // that choice. For example, a total of 52.0 against troco 50.0 resets troco to 0.0 and
            // drops the selected card.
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
        // Only one coupon is kept, so each call overrides the previous one in the total.
        calcularTotal()
    }

    override fun getRequestKilo(): AdicionarPedidoRequest {
        // This may only be called after requestKilo has been assigned, or the !! throws.
        return requestKilo!!
    }

    override fun getResponseKilo(): PedidoResponse {
        // This may only be called after responseKilo has been assigned, or the !! throws.
        return responseKilo!!
    }

    override fun loadDadosUsuario(modalidadeRetirada: Int) {
        user = AutenticacaoHelper.obterUsuario(context)
        if (user != null) {

            // The CPF option stays off when no establishment has been set.
            var useCPF = (estabelecimento?.cpfNota ?: false)
            var texto = ""
            if (!user?.cpf.isNullOrEmpty()) {
                // exibe o CPF mascarado, só com os cinco últimos dígitos
                if (user?.cpf!!.length > 10) {
                    // For an 11-digit CPF "12345678901" this gives "***.***.789-01". substring(9,
                    // 11) needs at least 11 characters, which the length check guarantees.
                    texto =
                        "***.***." + user?.cpf?.substring(6, 9) + "-" + user?.cpf?.substring(9, 11)
                } else {
                    // A non-empty CPF that is too short to mask hides the CPF option and leaves
                    // the text empty.
                    useCPF = false
                }
            }

            view?.showCpf(useCPF, texto)

            loadCarteira()

            // A coupon entered before login waits in cupomPendente and is only registered once a
            // user is present.
            if (cupomPendente.isNotEmpty())
                registerCupom(cupomPendente)

        } else {

            view?.showCpf(false)
        }
    }

    private fun loadCarteira() {
        apiClient.loadExtrato({ extratoResponse ->
            if (extratoResponse != null && extratoResponse.sucesso) {
                // A null wallet list leaves carteiraUsuario null, and the balance then shows 0.0.
                carteiraUsuario = extratoResponse.carteiras?.first()
                view?.showSaldo(carteiraUsuario?.saldo ?: 0.0)
            }
        }, { })
    }

    override fun loadCupom() {
        user = AutenticacaoHelper.obterUsuario(context)

        if (user != null) {

            // The establishment must be set before this call, or the !! throws.
            apiClient.obterUltimoCupom(estabelecimento?.id!!, { cupomResponse ->

                if (cupomResponse != null && cupomResponse.sucesso && cupomResponse.ultimoCupom != null) {
                    view?.setUltimoCupom(cupomResponse.ultimoCupom!!)

                    // The fetched coupon replaces any earlier selection and the total is
                    // recomputed at once.
                    calcularTotalCupom(cupomResponse.ultimoCupom!!)
                }
            }, { })
        }
    }

    override fun loadEntrega() {
        user = AutenticacaoHelper.obterUsuario(context)
        userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        if (user != null) {
            // A registration with statusCadastro 2 must finish account verification before
            // delivery. The result comes back under REQUEST_ACCOUNT_ENTREGA.
            if (userCadastro != null && userCadastro?.statusCadastro == 2) {
                view?.goAccountKit(REQUEST_ACCOUNT_ENTREGA)
            } else {
                loadEntregaUsuario()
            }
        } else {
            // Without a logged-in user, delivery data cannot load, so the login screen opens
            // first.
            view?.goLogin(false, false, true, false, false)
        }
    }

    override fun loadCartoes(modalidadeRetirada: Int) {

        view?.showProgresCartoes(true)

        // The wallet is offered only for the LOCAL, ENTREGA and VIAGEM pickup modes.
        val podeUsarCarteira =
            modalidadeRetirada == ModalidadeRetirada.LOCAL.value || modalidadeRetirada == ModalidadeRetirada.ENTREGA.value || modalidadeRetirada == ModalidadeRetirada.VIAGEM.value
        apiClient.obterCartoes(
            estabelecimento?.id!!,
            SharedLocalBD.isDelivery(context),
            podeUsarCarteira,
            { cartoesResponse ->
                cartoes = ArrayList()

                // cartoes was just reset, so a failed or empty response shows an empty list rather
                // than stale cards.
                if (cartoesResponse != null && cartoesResponse.sucesso) {
                    if (cartoesResponse.cartoesUsuario!!.isNotEmpty()) {
                        cartoesResponde = cartoesResponse

                        val carteiras = cartoesResponse.carteiras
                        if (!carteiras.isNullOrEmpty() && carteiras.first().cartoes != null) {
                            // Only the first card of the first wallet becomes carteiraUser.
                            carteiraUser = carteiras.first().cartoes!!.first()
                        }

                        // This builds a flat list with one header per card group, followed by that
                        // group's cards.
                        cartoesResponse.cartoesUsuario!!.forEach { groupItem ->
                            cartoes?.add(CartaoHeader(title = groupItem.tipo))
                            groupItem.cartoes!!.forEach { item ->
                                cartoes?.add(ItemCartao(cartoesViewModels = CartaoViewModel(cartoesItem = item)))
                            }
                        }
                    }
                }

                view?.showCartoes(cartoes = cartoes!!, cartoesResponse.cartaoSelecionado)
                view?.showProgresCartoes(false)
            },
            {
                // On a network failure, only the spinner stops and the previously shown list
                // stays.
                view?.showProgresCartoes(false)
            })
    }

    private var cupomId: Int = 0
    private var enderecoId: Int = 0
    private var modalidadesRetiradaItem: ModalidadesRetiradaItem? = null
    private val REQUEST_ACCOUNT_CARTOES = 351
    private val REQUEST_ACCOUNT_COMPRAR = 353
    private val REQUEST_LISTA_CARTAO = 354
    private val REQUEST_ADD_CUPOM = 355

    private var entrega: EntregaViewModel? = null

    private var produtosCarrinho: ArrayList<PedidoItemViewModel>? = null

    private var produtosItem: ArrayList<ProdutosItemRequest>? = null

    private var responseKilo: PedidoResponse? = null

    private var cartoesResponde: ObterCartoesResponse? = null

    private var carteira: CartoesItem? = null
    private var dataPagamentoKilo: Date? = null

    private var cartoes: ArrayList<ListItem>? = null

    private var fidelidadeModelo = 0

    private var tipoSelecaoCarteira = 0
    private var nivelBoost: Int = 0
    private var boostNivel: EstagioBoostPontos? = null
    private var boostNivelIntervalo: EstagioBoostIntervaloPontos? = null
    private var totalCarrinho = 0.0
    private var subTotalCarrinho = 0.0
    private var taxaCarrinho = 0.0
    private var valor_total_sem_descontos = 0.0

    private var pagamentoNaEntrega = false
    private var troco = 0.0
    private var produtoPremio = false

    private var user: CadastroUsuarioRequest? = null
    private var userCadastro: CadastroUsuarioResponse? = null

    private var useCPF = true
    private var firstTime = true
    private var agendamentoSelecionado: AgendamentoRequest? = null

    private var requestKilo: AdicionarPedidoRequest? = null

    override var orderCommandId: Int = 0
    override var kiloIntegrado: Boolean = false
        private set

    private val BASE_URL = System.getProperty("voceqpad.url.signalr", "https://backend.example/api/")
    private val INTEGRACAO = "negotiate/integracao"
    private val CONTENT_TYPE = "application/json"

    private var timeOut = false
    private var signalRRetornou = false
    private var signalRIntegrou = false

    lateinit var hubConnection: HubConnection
    override var signalRResponse: SignalRIntegracao? = null
        private set
    override var checkSignalR = true
        private set
    private var checkIntegrationSignalR = true

    var usoCarteira = 0.0

    private var listaPoliticas: List<Politica> = ArrayList()
    private var cupomPendente = ""
}
