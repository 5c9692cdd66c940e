package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.content.Context

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder

import io.reactivex.Single

import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModeloPontosFidelidadeEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.SignalRIntegracao
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.SignalRResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.TipoCalculoCustomizacaoEnum
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

class CarrinhoPresenter : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    private var view: CarrinhoContract.UserView? = null
    private lateinit var apiClient: ApiClient
    private var userCadastro: CadastroUsuarioResponse? = null
    private lateinit var context: Context
    private lateinit var BASE_URL: String
    private lateinit var INTEGRACAO: String
    private lateinit var CONTENT_TYPE: String
    lateinit var hubConnection: HubConnection
    private var signalRIntegrou: Boolean = false
    private var signalRResponse : SignalRIntegracao? = null
    private var signalRRetornou: Boolean = false
    private var estabelecimento: Estabelecimento? = null
    private var cupomSelecionado: Cupons? = null
    private var subTotalCarrinho: Double = 0.0
    private var produtosCarrinho: ArrayList<PedidoItemViewModel>? = null
    private var listaPoliticas: List<Politica>? = null
    private var checkSignalR: Boolean = false

    override fun signalRIntegracao() {

        val url = BASE_URL + INTEGRACAO

        userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        val httpPost = url.httpPost()
        var dataRequest = httpPost.header(
                "Content-Type" to CONTENT_TYPE,
                "Accept" to CONTENT_TYPE,
                "x-ms-client-principal-id" to userCadastro?.usuarioId.toString())
        // Only a 200 reply builds and starts the hub connection; any other status leaves it unset.
        dataRequest.responseObject(SignalRResponse.Deserializer()) { _: Request, response:
                                                                     Response, result:
                                                                     Result<SignalRResponse,
                                                                             FuelError> ->

            if (response.httpStatusCode == 200) {

                // A 200 reply must carry both url and accessToken, or these lines throw.
                val signalRUrl = result.get().url!!
                val signalRToken = result.get().accessToken!!
                val hubConnectionBuilder = HubConnectionBuilder.create(signalRUrl)
                    .withAccessTokenProvider(Single.defer<String> { Single.just(signalRToken) })
                hubConnection = hubConnectionBuilder.build()

                // Stops listening as soon as the integration result arrives
                this.hubConnection.on("integracao", {
                    response: SignalRIntegracao? ->
                    this.signalRIntegrou = true
                    this.signalRRetornou  = true
                    this.signalRResponse = response
                    checkSignalR = true
                    this.hubConnection.stop()
                }, SignalRIntegracao::class.java)
                this.hubConnection.start()

            }

        }
    }

    override fun calcularCashBackPorProduto():Double {
        var pontosFidelidades = 0.0

        // Only the first loyalty model is checked; outside the PRODUTO model no per-product points
        // are counted and 0.0 is returned.
        if ((this.estabelecimento?.fidelidadeModelosPontos?.first()?.modeloPontos ?: 0) ==  ModeloPontosFidelidadeEnum.PRODUTO.value) {


            produtosCarrinho?.let {

                for (produto in produtosCarrinho!!) {

                    val fidelidadePontos = produto.pontos ?: 0.0

                    // Products with no points or zero points add nothing.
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
                                    quantidadeCategoriaMedia += itemAcomp.quantidade
                                } else if ((itemAcomp.tipoCalculoCustomizacao ?: 0) == TipoCalculoCustomizacaoEnum.MAIOR.value) { // METODO MAIOR OBTEM O MAIOR VALOR
                                    // Of the MAIOR items only the highest price is kept, and it is
                                    // added once below.
                                    if (itemAcomp.preco > maiorCategoriaPremium) {
                                        maiorCategoriaPremium = itemAcomp.preco
                                    }
                                } else { // METODO OBTER VALOR INTEGRAL DE TODOS AS CARTEGORIAS DEFAULT
                                    // Items with any other or no calculation type add their full
                                    // price.
                                    preco += itemAcomp.preco
                                }
                            }
                        }

                        if (somaCategoriaMedia > 0) {
                            // The MEDIA items add their average price: 6.0 and 10.0 at quantity 1
                            // each add 16.0 / 2 = 8.0; this only runs when the sum is above zero.
                            preco += somaCategoriaMedia / quantidadeCategoriaMedia
                        }

                        if (maiorCategoriaPremium > 0) {
                            preco += maiorCategoriaPremium
                        }

                        // Fractional quantities are counted in thousandths: a price of 40.0 with
                        // quantidade 250 gives 40.0 * 0.25 = 10.0, while whole units give preco *
                        // quantidade.
                        total += if (produto.quantidadeFracionada) (preco * (quantidade.toDouble() / 1000)) else (preco * quantidade.toDouble())

                        if (cupomSelecionado?.cupomId ?: 0 > 0) {

                            if ((cupomSelecionado?.tipoValor ?: 0) == 2) { // -->  valor percentual

                                // A percentage coupon works on this product's total: 50.0 at 10
                                // gives 5.0, cut to valorMaximo when that is above zero; with 2
                                // points this yields (50.0 - 5.0) * 2 / 100 = 0.9.
                                var valorDescontoCupom: Double = ((total * (cupomSelecionado?.valor ?: 1.0) / 100))

                                if ((cupomSelecionado?.valorMaximo
                                        ?: 0.0) > 0 && valorDescontoCupom > cupomSelecionado?.valorMaximo ?: 0.0
                                ) {
                                    valorDescontoCupom = cupomSelecionado?.valorMaximo ?: 0.0
                                }
                                pontosFidelidades += (total - valorDescontoCupom) * fidelidadePontos / 100
                            } else {
                                // A fixed-value coupon is shared by each product's part of
                                // subTotalCarrinho: a total of 30.0 in a cart of 120.0 is 0.25, so
                                // a coupon of 20.0 takes 5.0 and points are earned on 25.0.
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
                            // Without a selected coupon, points are earned on the full product
                            // total.
                            pontosFidelidades += (total) * fidelidadePontos / 100
                        }
                    }

                }


            }
        }

        return pontosFidelidades

    }

    override fun loadAgendamento(estabelecimentoId: Int, modalidadeRetiradaId: Int) {
        apiClient.obterAgendamentos(estabelecimentoId,modalidadeRetiradaId, { response ->

            if(response.sucesso){
                view?.showAgendamento(response)
            }
            else{
                // Both failure paths close the progress indicator before showing the message.
                view?.finishProgress()
                view?.showToast("Erro ao obter a dados para o agendamento")

            }
        }, {
            view?.finishProgress()
            view?.showToast("Erro ao obter a dados para o agendamento")

        })
    }

    override fun loadBoosts() {

        // The wallet is loaded on its own, whatever the boosts request returns.
        loadCarteira()

        apiClient.obterBoosts({ response ->

            if(response.sucesso) {
                estabelecimento?.fidelidadeBoostPontos = response.boostPontos?.estagios
                estabelecimento?.fidelidadeBoostIntervaloPontos = response.bostIntervaloPontos?.estagios
                estabelecimento?.boostPrimeiraCompra = response.boostPrimeiraCompra
                estabelecimento?.pontosUsuario = response.pontos
                // The total is worked out again after the boost data is set, even when
                // estabelecimento is null and nothing was stored.
                calcularTotal()
            }
        }, {

        })

    }


    override fun loadPoliticas() {

        apiClient.obterPoliticas({ response ->
            if (response.sucesso && response.politicas != null) {

                // An empty list keeps the earlier listaPoliticas and shows nothing.
                if (response.politicas!!.size > 0){
                    listaPoliticas = response.politicas

                    view?.showPoliticas(response.politicas!!)
                }

            }

        }, {

        })

    }

    override fun aceitarPoliticas(aceitar : Boolean, tipo: Int) {

        apiClient.aceitarPolitica(aceitar, tipo, { response ->
           System.out.print("sucesso")
        }, {

        })

    }

    override fun getListaPoliticas(): List<Politica>? {
        return listaPoliticas
    }
    
}
