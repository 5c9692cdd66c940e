package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.content.Context
import com.android.volley.Response
import java.util.Date
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AgendamentoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCupomRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.entrega_pedido.view_model.EntregaViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class CarrinhoPresenter(private var context: Context?) : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    private var view: CarrinhoContract.UserView? = null
    private val apiClient = ApiClient(this)

    private var estabelecimento: Estabelecimento? = null
    private var modalidadesRetiradaItem: ModalidadesRetiradaItem? = null
    private var entrega: EntregaViewModel? = null
    private var produtosCarrinho: ArrayList<PedidoItemViewModel>? = null
    private var cartaoSelecionado: CartoesItem? = null
    private var carteira: CartoesItem? = null
    private var tipoSelecaoCarteira = 0

    private var pagamentoNaEntrega = false
    private var usoCarteira = 0.0
    private var troco: Double = 0.toDouble()
    private var agendamentoSelecionado: AgendamentoRequest? = null
    private val REQUEST_LISTA_CARTAO = 9998
    private var user: CadastroUsuarioRequest? = null
    private var userCadastro: CadastroUsuarioResponse? = null

    private var useCPF: Boolean = false
    private var boostNivel: EstagioBoostPontos? = null
    private var boostNivelIntervalo: EstagioBoostIntervaloPontos? = null
    /**
     * This is 1-based and stays 0 until a level is picked.
     */
    private var nivelBoost: Int = 0

    private var cupomPendente: String? = null

    override fun loadEntregaUsuario() {
        getView()?.initProgress()
        // Throws if setEstabelecimento was not called before this.
        apiClient.obterEntrega(this.estabelecimento?.id!!,
                Response.Listener { response ->
                    if (response != null && response.sucesso) {
                        this.entrega = EntregaViewModel(response.orientacao, response.exemplo, response.atencao, response.campos)

                    }

                    // Also runs when the response is unsuccessful. It only fills blanks on an
                    // existing entrega and never creates one.
                    validarEntrega()

                    getView()?.finishProgress()
                    getView()?.showEnderecoEntrega(this.entrega)

                },
                Response.ErrorListener {
                    getView()?.finishProgress()
                    // These defaults go only to the view and are not stored in this.entrega.
                    getView()?.showEnderecoEntrega(EntregaViewModel(context?.getString(R.string.descricao_entrega), context?.getString(R.string.texto_exemplo), context?.getString(R.string.texto_entrega)))
                })
    }

    fun validarEntrega() {
        if (this.entrega?.orientacao == null)
            this.entrega?.orientacao = context?.getString(R.string.descricao_entrega)
        if (this.entrega?.exemplo == null)
            this.entrega?.exemplo = context?.getString(R.string.texto_exemplo)
        if (this.entrega?.atencao == null)
            this.entrega?.atencao = context?.getString(R.string.texto_entrega)
    }

    override fun setModalidadeRetirada(modalidade: ModalidadesRetiradaItem) {
        this.modalidadesRetiradaItem = modalidade
        calcularTotal()
    }

    override fun setEstabelecimento(estabelecimento: Estabelecimento) {
        this.estabelecimento = estabelecimento
    }

    override fun setCpfNota(cpf: Boolean) {
        this.useCPF = cpf
    }

    override fun setAgendamentoSelecionado(data: Date, horarioId: Int) {
        agendamentoSelecionado = AgendamentoRequest(horarioId, data)
    }

    override fun clickEditarCartao() {
        this.userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)

        if (this.user != null) {
            // A status of 2 sends the user to Account Kit first, using the same request code as
            // the coupon flows.
            if (this.userCadastro != null && userCadastro?.statusCadastro == 2) {
                getView()?.goAccountKit(REQUEST_LISTA_CARTAO)
            } else {
                getView()?.goToListaCartoes()
            }
        } else {
            getView()?.goLogin(false, false, false, true, false)
        }
    }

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

    private fun cadastrarCupom(cupom: String) {
        val posicaoContrato = CadastrarCupomRequest(cupom)

        getView()?.initProgress()
        apiClient.cadastrarCupom(
                posicaoContrato,
                Response.Listener { response ->
                    if (response.sucesso) {
                        getView()?.logCadastroCupom("${response.cupomId}")
                        // Progress stays on here and is finished by obterCupom.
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

    override fun registerCupom(cupomName: String) {
        // Cleared on every call. It is set again only when the coupon has to wait for login or
        // Account Kit.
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

                    // This runs after success as well, so the server's message can follow the
                    // success snackbar.
                    if (!response.mensagem.isNullOrEmpty()) {
                        getView()?.showSenakBarTop(response.mensagem!!, false)
                    }
                },
                Response.ErrorListener {
                    getView()?.finishProgress()
                })
    }

    override fun removeItemCarrinho(item: PedidoItemViewModel) {
        SharedLocalBD.removerPedidoItem(context, item)
    }

    override fun clickCartao(item: CartoesItem?, valorTroco: Double, carteira: CartoesItem?, tipo: Int, usoCarteira: Double) {
        this.usoCarteira = usoCarteira
        cartaoSelecionado = item
        troco = valorTroco
        this.carteira = carteira
        tipoSelecaoCarteira = tipo

        // This only ever sets the flag to true. Picking another type afterwards does not clear it.
        if (tipo == TipoSelecaoCarteira.Entrega.value)
            this.pagamentoNaEntrega = true

        calcularTotal()
    }

    override fun calcularTotalEmbalagem(): Double {
        var totalEmbalagem = 0.0

        produtosCarrinho?.forEach {
            val qtd = it.quantidade
            val embalagem = it.precoEmbalagem ?: 0.0

            // A null packaging price counts as 0, and a null or empty cart gives 0.0. For example,
            // 2 units at 1.5 plus 3 units with no price give 3.0.
            totalEmbalagem += (qtd * embalagem)
        }

        return totalEmbalagem
    }

    // Picks the highest boost level reached by the user's points and its matching point interval
    private fun calcularNivelBoost(totalCarrinho: Double) {

        // Throws if setEstabelecimento was never called. With zero or missing points no level is
        // picked, and boostNivel and nivelBoost keep whatever they held before.
        val boostPontos = this.estabelecimento!!.pontosUsuario?: 0.0

        if(boostPontos > 0) {

            val lenght = this.estabelecimento?.fidelidadeBoostPontos?.count() ?: 0
            if (lenght > 0) {

                // Once points are positive, the first level is always taken, whatever its
                // threshold.
                this.boostNivel = estabelecimento?.fidelidadeBoostPontos?.first()
                nivelBoost = 1

                // With a single level this range is 1..0, which is empty, so level 1 stands.
                for(i in 1..lenght-1)
                {
                    val nivel = estabelecimento?.fidelidadeBoostPontos?.get(i)

                    // The loop never breaks, so the last later level whose threshold the points
                    // reach wins. With thresholds [0, 100, 500] and 250 points, nivelBoost ends at
                    // 2.
                    if(boostPontos >= (nivel?.nivel ?: 0.0))
                    {
                        nivelBoost = i + 1
                        this.boostNivel = nivel
                    }
                }
            }

        }

        // With no level chosen this matches intervals whose configuration id is 0.
        val intervalos = estabelecimento?.fidelidadeBoostIntervaloPontos?.filter { it.fidelidadeConfiguracaoBoostId == (boostNivel?.fidelidadeConfiguracaoBoostId ?: 0) }

        // If nothing matches, boostNivelIntervalo keeps its earlier value.
        if(intervalos?.count()?: 0 > 0)
        {
            this.boostNivelIntervalo = intervalos?.first()
        }
    }

}
