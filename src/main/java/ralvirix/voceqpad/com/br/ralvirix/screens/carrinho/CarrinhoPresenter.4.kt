package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.content.Context
import ralvirix.voceqpad.com.br.ralvirix.data.model.AcompanhamentoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.RegraDisclaimerEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

// Presenter for the cart screen: holds the cart's state, edits cart items and starts a purchase.
class CarrinhoPresenter : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    private val REQUEST_ACCOUNT_COMPRAR: Int
    private var produtosCarrinho: ArrayList<PedidoItemViewModel>? = null
    private var cartaoSelecionado: CartoesItem? = null
    private var view: CarrinhoContract.UserView? = null
    private var estabelecimento: Estabelecimento? = null
    private var userCadastro: CadastroUsuarioResponse? = null
    private var user: CadastroUsuarioRequest? = null
    private var totalCarrinho: Double = 0.0
    private var taxaCarrinho: Double = 0.0
    private var subTotalCarrinho: Double = 0.0
    private var produtoPremio: Boolean = false
    private var produtosItem: ArrayList<ProdutosItemRequest>? = null
    private var usoCarteira: Double = 0.0
    private var valor_total: Double = 0.0
    private lateinit var context: Context
    private var cupomId: Int = 0
    private var cupomSelecionado: Cupons? = null
    private var enderecoId: Int = 0
    private var modalidadesRetiradaItem: ModalidadesRetiradaItem? = null
    private var fidelidadeModelo: Int = 0

    override fun getValorCarrinho(): Double {
        return totalCarrinho
    }

    override fun getValorTaxaCarrinho(): Double {
        return taxaCarrinho
    }

    override fun getSubTotalCarrinho(): Double {
        return subTotalCarrinho
    }

    override fun itemPedidoEditado(pedidoItemViewModel: PedidoItemViewModel, index: Int?) {
        // An index of -1 means the item was not found, and a null index also leaves the cart
        // unchanged.
        if (index == -1) return
        index?.let {
            produtosCarrinho?.set(it, pedidoItemViewModel)
            // The stored order is cleared and rewritten from the whole in-memory list, so storage
            // keeps the same items in the same order; reloading then recalculates the totals.
            SharedLocalBD.excluirPedido(getContext())
            produtosCarrinho?.forEach { SharedLocalBD.adicionarPedidoItem(getContext(), it) }
            loadProdutosCarrinho()
        }
    }

    /**
     * Without a logged-in user, this only sends the user to login or account verification.
     * Otherwise it picks the payment, builds the request items and either shows the notice modal
     * or goes to order review.
     */
    override fun realizarCompra() {
        userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)
        if (user == null) {
            // A stored registration with status 2 goes to account verification with
            // REQUEST_ACCOUNT_COMPRAR instead of the login screen.
            if (userCadastro != null && userCadastro?.statusCadastro == 2) {
                getView()?.goAccountKit(REQUEST_ACCOUNT_COMPRAR)
            } else {
                getView()?.goLogin(fromCarrinho = true)
            }
        } else {
            // A zero total needs no card, so a payment with an empty id is made up: loyalty for a
            // prize product, otherwise coupon.
            if (valor_total == 0.0) {
                cartaoSelecionado = if (produtoPremio) {
                    CartoesItem("", TipoPagamentoEnum.FIDELIDADE.value)
                } else {
                    CartoesItem("", TipoPagamentoEnum.PROMOCIONALCUPOM.value)
                }
            } else {
                // A card is only required when the wallet amount doesn't cover the total.
                if (cartaoSelecionado == null && usoCarteira < valor_total) {
                    getView()?.showErroSelecionarFormaPagamento()
                    return
                }
            }
            // Rebuilt on every attempt so repeated taps don't stack items.
            produtosItem = arrayListOf()
            produtosCarrinho?.forEach { item ->
                val acompanhamentosProduto = ArrayList<AcompanhamentoRequest>()
                item.acompanhamentos?.forEach { acompanhamento ->
                    acompanhamentosProduto.add(AcompanhamentoRequest(acompanhamento.codigo.toString(), acompanhamento.nomeAcompanhamento, acompanhamento.preco, acompanhamento.precoDelivery, acompanhamento.delivery, acompanhamento.nomeAcompanhamento, grupoId = acompanhamento.grupoId))
                }
                produtosItem?.add(
                    ProdutosItemRequest(
                        item.produtoId,
                        item.observacao,
                        item.produtoId ?: 0,
                        item.produtoCodigoKilo ?: "",
                        item.quantidade.toString().toInt(),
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

            // Reset each attempt; only the first loyalty model is sent.
            fidelidadeModelo = 0
            if (estabelecimento?.fidelidadeModelosPontos?.size ?: 0 > 0) {
                fidelidadeModelo = estabelecimento?.fidelidadeModelosPontos!![0].fidelidadeModeloPontosId
            }
            // Reset so a coupon or address from an earlier attempt isn't sent; both stay 0 when
            // none is selected.
            cupomId = 0
            enderecoId = 0
            if (cupomSelecionado != null) {
                cupomId = cupomSelecionado?.cupomId!!
            }

            val enderecoSelecionado: EnderecoViewModel? = SharedLocalBD.getEnderecoSelecionado(context)
            if (enderecoSelecionado != null) {
                enderecoId = enderecoSelecionado.enderecoId!!
            }

            if (modalidadesRetiradaItem != null && modalidadesRetiradaItem?.exibirDisclaimer == true) {
                if (modalidadesRetiradaItem?.regraDisclaimer ?: 0 == RegraDisclaimerEnum.RAIO.value) {
                    // With the radius rule the modal shows only when raio exceeds distancia, e.g.
                    // raio 5.0 and distancia 3.2. A missing raio counts as 0, so the order goes
                    // straight to review.
                    if (estabelecimento?.localizacao?.raio ?: 0.0 > estabelecimento?.localizacao?.distancia ?: 0F) {
                        getView()?.showModalCiente()
                    } else {
                        goToAnalisarPedido()
                    }
                } else {
                    // Any other rule always shows the modal.
                    getView()?.showModalCiente()
                }
            } else {
                goToAnalisarPedido()
            }
        }
    }

}
