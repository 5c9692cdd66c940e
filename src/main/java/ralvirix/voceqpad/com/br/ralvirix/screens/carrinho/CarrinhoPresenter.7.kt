package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.content.Context
import android.os.Handler
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import org.apache.commons.io.IOUtils
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Konduto
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusPagamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AgendamentoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.MundiPaggiLogErroRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import ralvirix.voceqpad.com.br.ralvirix.util.Utilidades
import java.util.Calendar
import java.util.Date

class CarrinhoPresenter internal constructor(private var context: Context?, view: CarrinhoContract.UserView?) : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    private var view: CarrinhoContract.UserView? = null
    private var requestKilo: AdicionarPedidoRequest? = null
    private var responseKilo: PedidoResponse? = null
    internal var sessionId: String? = null
    internal val apiClient: ApiClient = ApiClient()
    private var timeOut: Boolean = false
    private var kiloIntegrado: Boolean = false
    private var firstTime: Boolean = true
    internal var estabelecimento: Estabelecimento? = Estabelecimento()
    private var dataPagamentoKilo: Date? = null
    private var produtosItem: ArrayList<ProdutosItemRequest>? = null
    private var valor_total_sem_descontos: Double = 0.toDouble()

    // Polls the order integration every 5 seconds until it succeeds or the 50-second timeout elapses
    private fun validateSignalR(comanda: Int) {
        if (firstTime) {
            // firstTime and timeOut are never reset, so this 50-second window is armed only once
            // per presenter and starts on the first poll, not at approval.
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
                            // An unsuccessful response or a comanda that is not yet integrated
                            // schedules another poll.
                            Handler().postDelayed({ validateSignalR(comanda) }, 5000)
                        }
                    },
                    {
                        // A failed request is retried the same way, so network errors never end
                        // polling before the timeout.
                        Handler().postDelayed({ validateSignalR(comanda) }, 5000)
                    })
        } else {
            // signalRSucesso is called on timeout too; kiloIntegrado records whether integration
            // actually happened.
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
        // Kilo orders always send the KILO modality, whatever modalidadeRetirada was passed.
        val modalidadeRetiradaId = if (isKilo) {
            ModalidadeRetirada.KILO.value
        } else modalidadeRetirada

        val sessao = sessionId

        // taxaId is null when there is no estabelecimento or it has no taxaServico.
        val taxaId = estabelecimento?.taxaServico?.taxaId

        val adicionarPedido = AdicionarPedidoRequest(comanda, cvv, cpf, produtosItem, cartaoId, estabelecimentoId, tipoPagamento,
                modalidadeRetiradaId, enderecoId, cupomId, modalidadeRetiradaValor, modalidadeRetiradaValorSemSubsidio,
                bandeiraId, bandeiraAlpeId, pagamentoNaEntrega, troco, konduto, ip, codigoComanda, fidelidadeModeloPontosId,
                subtotal, cardapioAdHoc, sessao, agendamento, taxaId, carteiraId, taxaAdhoc)

        apiClient.adicionarPedido(adicionarPedido, { response ->
            if (response.sucesso) {
                val statusPagamento = response.statusPagamento

                when (statusPagamento) {
                    StatusPagamento.APROVADO.value -> {
                        // The approved request and response are kept for the kilo flow after this
                        // callback.
                        responseKilo = response
                        requestKilo = adicionarPedido
                        if (isKilo) {
                            // The first poll runs 5 seconds after approval. The timeout is armed
                            // at that poll, so the window is about 55 seconds. For example:
                            // approval at 0 s, first poll at 5 s, timeout at 55 s.
                            Handler().postDelayed({ validateSignalR(response.comandaBalcaoId) }, 5000)
                            getView()?.finishCompraKilo()
                        } else {
                            getView()?.finishProgressCompra(true, adicionarPedido, response)
                        }
                        (context as CarrinhoActivity).logAnalytics_sucesso_compra(
                                response.comandaBalcaoId, valor_total_sem_descontos,
                                response.pedidoItems)
                    }

                    // A pending payment is resolved by the status check for its payment type.
                    StatusPagamento.PENDENTE.value -> {
                        when (tipoPagamento) {
                            TipoPagamentoEnum.ALELO.value -> obterStatusAlelo(response, adicionarPedido, isKilo)
                            TipoPagamentoEnum.VISACHECKOUT.value -> obterStatusVisaCheckout(response, adicionarPedido, isKilo)
                            TipoPagamentoEnum.TICKET.value -> obterStatusTicket(response, adicionarPedido, isKilo)
                            TipoPagamentoEnum.PIX.value -> {
                                // PIX keeps the comanda id and the response on the presenter
                                // before showing the payment dialog, so they are available after
                                // the dialog.
                                setOrderCommandId(response.comandaBalcaoId)
                                setResponseOrder(response)
                                getView()?.finishProgress()
                                getView()?.showDialogPaymentPix()
                            }
                            else -> {
                                // Any payment type not listed above is checked through the Alpe
                                // status lookup.
                                obterStatusAlpe(response, adicionarPedido, isKilo)
                            }
                        }
                    }


                    // A successful response whose status matches none of these values reaches no
                    // view callback.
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
            getView()?.finishProgress()
            // The toast is skipped when context is null, but finishProgress has already run.
            if (context != null) UIUtil(context!!).shortToast("Não foi possivel realizar pedido.")
        })

        Gson().toJson(adicionarPedido)
    }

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
     * this.view stays null when no view is passed in.
     */
    init {
        if (view != null) {
            this.view = view
        }
    }


        override fun analisarPedido(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                                    estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                                    cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeira: String,
                                    bandeiraAlpeId: Int, pagamentoNaEntrega: Boolean, troco: Double,
                                    fidelidadeModeloPontosId: Int?, modalidadeRetiradaValorSemSubsidio: Double,
                                    cardapioAdHoc: Boolean?, subtotal: Double?, agendamento: AgendamentoRequest?) {
            // estabelecimento!! throws if the field was set to null after construction.
            getView()?.analyticsComprar(produtosItem, estabelecimento!!, modalidadeRetirada, tipoPagamento, bandeira)
            // Kilo orders go to the view's loading screen instead of ordering directly.
            if (modalidadeRetirada == ModalidadeRetirada.KILO.value) {
                getView()?.showLoadingKilo(cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId, modalidadeRetiradaValor,
                        bandeiraId, bandeiraAlpeId, pagamentoNaEntrega, troco, fidelidadeModeloPontosId,
                        modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal)
            } else {
                // Non-kilo orders are placed right away with isKilo false and an empty
                // codigoComanda.
                comprar(cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId, modalidadeRetiradaValor,
                        bandeiraId, bandeiraAlpeId, pagamentoNaEntrega, troco, false, "",
                        fidelidadeModeloPontosId, modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal, agendamento)
            }
        }

        override fun comprar(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                             estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                             cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeiraAlpeId: Int,
                             pagamentoNaEntrega: Boolean, troco: Double, isKilo: Boolean, codigoComanda: String,
                             fidelidadeModeloPontosId: Int?, modalidadeRetiradaValorSemSubsidio: Double,
                             cardapioAdHoc: Boolean?, subtotal: Double?, agendamento: AgendamentoRequest?) {

            // Only non-kilo orders open the purchase progress here.
            if (!isKilo) {
                getView()?.initProgressCompra()
            }

            getIpAddress(cvv, cpf, produtosItem, cartaoId, estabelecimentoId, tipoPagamento,
                    modalidadeRetirada, enderecoId, cupomId, modalidadeRetiradaValor, bandeiraId,
                    bandeiraAlpeId, pagamentoNaEntrega, troco, isKilo, codigoComanda,
                    fidelidadeModeloPontosId, modalidadeRetiradaValorSemSubsidio, cardapioAdHoc,
                    subtotal, agendamento)
        }

        override fun verificarIdUsuarioOneSignal() {
            var idOneSignal = SharedLocalBD.getIdOneSignalUsuario(context)
            // An empty stored id skips registration. Both callbacks ignore the result.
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
            var ip = ""
            val url = System.getProperty("voceqpad.url.ip", "https://api.ipify.org")

            url.httpGet().response { request, response, result ->
                when (result) {
                    is Result.Failure -> {
                        ip = "erro"
                    }
                    is Result.Success -> {
                        // The response body is read as UTF-8 text and used as the IP as is.
                        ip = IOUtils.toString(response.body().toStream(), "UTF-8");
                        // The IP is also stored in a global for use outside this call.
                        Utilidades.KONDUTO_IP = ip
                        val devioberta = SharedLocalBD.getKondutoDeviceColector(context)
                        // subtotal!! throws when subtotal is null.
                        if (subtotal!! > 0.0) {
                            if (devioberta.length > 0) {
                                // cpf is sent as the text "true" or "false".
                                val konduto = Konduto(
                                        devioberta,
                                        tipoPagamento,
                                        cpf.toString()
                                )
                                // When subtotal is positive, troco is sent minus subtotal. For
                                // example, troco 50.0 and subtotal 32.5 send 17.5.
                                efetivarPedido(4, cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId,
                                        modalidadeRetiradaValor, bandeiraId, bandeiraAlpeId,
                                        pagamentoNaEntrega, troco - subtotal!!, konduto, ip, isKilo,
                                        codigoComanda, fidelidadeModeloPontosId,
                                        modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal!!,
                                        agendamento, null, 0)
                            } else {
                                val devioberta = SharedLocalBD.getKondutoDeviceColector(context)
                                val konduto = Konduto(
                                        devioberta,
                                        tipoPagamento,
                                        cpf.toString()
                                )
                                efetivarPedido(4, cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                                        tipoPagamento, modalidadeRetirada, enderecoId, cupomId,
                                        modalidadeRetiradaValor, bandeiraId, bandeiraAlpeId,
                                        pagamentoNaEntrega, troco - subtotal!!, konduto, ip, isKilo,
                                        codigoComanda, fidelidadeModeloPontosId,
                                        modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal!!,
                                        agendamento, null, 0)
                            }
                        } else {
                            val devioberta = SharedLocalBD.getKondutoDeviceColector(context)
                            val konduto = Konduto(
                                    devioberta,
                                    tipoPagamento,
                                    cpf.toString()
                            )
                            // With a zero or negative subtotal, troco is sent unchanged.
                            efetivarPedido(4, cvv, cpf, produtosItem, cartaoId, estabelecimentoId,
                                    tipoPagamento, modalidadeRetirada, enderecoId, cupomId,
                                    modalidadeRetiradaValor, bandeiraId, bandeiraAlpeId,
                                    pagamentoNaEntrega, troco, konduto, ip, isKilo,
                                    codigoComanda, fidelidadeModeloPontosId,
                                    modalidadeRetiradaValorSemSubsidio, cardapioAdHoc, subtotal,
                                    agendamento, null, 0)
                        }
                    }
                }
            }
        }

    }
