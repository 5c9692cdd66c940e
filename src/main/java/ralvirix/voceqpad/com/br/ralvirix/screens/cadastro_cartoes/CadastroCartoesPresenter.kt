/*
 * Presenter for the card registration screen: it guesses the card brand from the typed prefix,
 * then registers the card with an external payment gateway over Fuel, and finally records the
 * returned card id with the app's own backend through ApiClient's Volley callbacks. Brand
 * detection writes shared fields (colours, brand name, payment type and drawable), and the view
 * reads them back through the getters after each setLayout call. Registration runs as a chain:
 * obterAccessToken or cadastrarCartaoMundiPaggi first, then cadastrarCredito on success or
 * enviarErroMundiPaggi on failure. Every ending of that chain hides the progress indicator the
 * caller may have shown.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes

import android.content.Context

import com.android.volley.VolleyError
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.gson.Gson

import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.BandeirasEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoCreditoEVrMundiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoCreditoEVrRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoTicket
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroCartaoComTokenRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.MundiPaggiLogErroRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterTokenMundiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.TipoCartaoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.TipoErroMobile
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroCartaoMundiPaggResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterBandeirasDisponiveisResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.VerificarBandeiraMundiPaggResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient

/** Fuel 2.x names the status code statusCode. */
private val Response.httpStatusCode get() = statusCode

class CadastroCartoesPresenter(
    var context: Context?,
    override var view: CadastroCartoesContract.UserView?, private val apiClient: ApiClient
) :
    CadastroCartoesContract.UserActionsListener<CadastroCartoesContract.UserView> {

    /**
     * Payment type for the detected brand, read through getTipoBandeira; it is 0 after setDefault
     * and otherwise holds a TipoPagamentoEnum value.
     */
    private var tipoBandeira = 0
    /**
     * Gateway base URLs come from JVM system properties when those are set, otherwise from the
     * defaults given. The paths below are appended directly, so each base must end with a slash.
     */
    private val BASE_URL_MUNDI_PAGG = System.getProperty("voceqpad.url.gateway", "https://api.mundipagg.com/core/v1/")
    private val BASE_URL_MUNDI_PAGG_BIN = System.getProperty("voceqpad.url.gatewaybin", "https://api.mundipagg.com/bin/v1/")
    private val BASE_URL_MUNDI_PAGG_TOKEN = System.getProperty("voceqpad.url.gatewaytoken", "https://api.pagar.me/core/v5/")
    /**
     * Public key, sent as the Authorization header on the BIN lookup and substituted as the appid
     * query parameter in TOKEN_MUNDI_PAGGI and CADASTRAR_CARTAO_MUNDI.
     */
    private val AUTHORIZATHION_MUNDI_PAGGI = "pk_PLACEHOLDER"
    private val TIPO_CADASTRO_MUNDI = "individual"
    private val CADASTRAR_USER_MUNDI_PAGGI = "customers"
    /**
     * Format strings filled with String.format: the token path takes the key, and the card path
     * takes the gateway customer id, then the key.
     */
    private val TOKEN_MUNDI_PAGGI = "tokens?appid=%s"
    private val CADASTRAR_CARTAO_MUNDI = "customers/%s/cards?appid=%s"
    private val APP = "voceqpad"
    private val CONTENT_TYPE = "application/json"

    /**
     * Card appearance state, starting at the same values setDefault writes. Each brand setter
     * overwrites all five fields together, so the view should call the getters only after
     * setLayout.
     */
    private var fundoCartao = "#E2E2E2"
    private var textoCartao = "#545454"
    private var bandeira = ""
    private var imgBandeira = R.drawable.card_default

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Expects the prefix as typed, with a space after the fourth digit. The literals below must
     * match exactly; a prefix of any other length or spacing goes to the remote lookup instead.
     */
    override fun verificarBandeira(numero: String) {
        when (numero) {
            "5227 31" -> {
                setFlash()
                view?.setLayout()
                return
            }
            "6060 71", "6033 89" -> {
                setSodexo()
                view?.setLayout()
                return
            }
        }
        // create the path variable.
        val path = BASE_URL_MUNDI_PAGG_BIN + numero.replace(" ", "")

        // Falls back to a fixed name when context is null, so the user-agent header is always
        // sent.
        val nomeApp = context?.getString(R.string.nome_app_carrinho) ?: "Voceqpad"

        // The callback runs asynchronously. A non-200 status or a null body resets to the default
        // styling, so a failed lookup never leaves a previous brand on screen.
        path.httpGet().header(
            "Content-Type" to CONTENT_TYPE,
            "Accept" to CONTENT_TYPE,
            "Authorization" to AUTHORIZATHION_MUNDI_PAGGI,
            "user-agent" to nomeApp
        ).responseObject(VerificarBandeiraMundiPaggResponse.Deserializer()) { _, response, result ->

            if (response.httpStatusCode == 200) {

                val binResponse = result.get()

                if (binResponse != null) {
                    val nomeBandeira = binResponse.brand
                    // setBandeira already calls setLayout, so on this path the view is asked to
                    // lay out twice.
                    setBandeira(nomeBandeira)
                    view?.setLayout()

                } else {
                    setDefault()
                    view?.setLayout()
                }
            } else {
                setDefault()
                view?.setLayout()
            }
        }
    }

    /**
     * Tokenises the card at the gateway and, on success, continues to cadastrarCredito with the
     * token id. The progress shown here is hidden only by the callbacks in cadastrarCredito or
     * enviarErroMundiPaggi, and they hide it even when showProgress was false.
     */
    override fun obterAccessToken(
        cardMundi: CadastrarCartaoCreditoEVrMundiRequest,
        card: CadastrarCartaoCreditoEVrRequest, showProgress: Boolean
    ) {
        if (showProgress)
            view?.showProgress(true)

        // Card verification is switched off for every card type. This has to happen before the
        // request is serialised by toJson below.
        cardMundi.options.verify_card = false
        if (card.tipoCartao != TipoCartaoEnum.Credito.value)
            cardMundi.options.verify_card = false


        // The token request wraps the card under the "card" type.
        val obterTokenMundiRequest = ObterTokenMundiRequest("card", cardMundi)

        val gson = Gson()
        val json = gson.toJson(obterTokenMundiRequest)

        // create the path variable.
        val path =
            BASE_URL_MUNDI_PAGG_TOKEN + String.format(TOKEN_MUNDI_PAGGI, AUTHORIZATHION_MUNDI_PAGGI)

        val nomeApp = context?.getString(R.string.nome_app_carrinho) ?: "Voceqpad"

        // Unlike the BIN lookup, this request carries no Authorization header; the key travels
        // only in the appid query parameter.
        path.httpPost().header("Content-Type" to CONTENT_TYPE, "Accept" to CONTENT_TYPE, "user-agent" to nomeApp).jsonBody(json, Charset.forName("UTF-8")).responseObject(CadastroCartaoMundiPaggResponse.Deserializer()) { request, response, result ->
            if (response.httpStatusCode == 200) {

                val tokenResponse = result.get()

                if (tokenResponse != null) {
                    //Sucesso
                    card.cartaoIdMundiPagg = tokenResponse.id

                    // The gateway id is written into card before it is forwarded, because
                    // cadastrarCredito reads it from there.
                    cadastrarCredito(card)

                } else {
                    view?.showProgress(false)
                    view?.showSenakBarTop(
                        context?.getString(R.string.erro_cadastro_cartao)!!, false
                    )
                }
            } else if (response.httpStatusCode == 412) {
                //Finalizar aqui com erro
                val texto = "${response.httpStatusCode} - Could not create credit card. The card verification failed"
                // A 412 is logged with a fixed text, and the given banner replaces the default
                // error message.
                enviarErroMundiPaggi(MundiPaggiLogErroRequest(texto, TipoErroMobile.CadastroCartaoMundiPagg.value), "Dados inválidos do cartão")

            } else {
                val statusCode = response.httpStatusCode.toString()
                val (_, error) = result
                // Fuel reports non-2xx statuses as a failed Result, so error carries the
                // exception. Its class-name prefix is stripped so only the message is logged.
                val texto = error!!.exception.toString().replace("com.github.kittinunf.fuel.core.HttpException: ", "")

                enviarErroMundiPaggi(MundiPaggiLogErroRequest(texto, TipoErroMobile.CadastroCartaoMundiPagg.value))
            }
        }
    }

    /**
     * Registers the card directly on the gateway customer named by card.usuarioIdMundiPagg,
     * authorising with a bearer accessToken instead of the key. The success, 412 and other
     * branches mirror those in obterAccessToken.
     */
    override fun cadastrarCartaoMundiPaggi(
        accessToken: String,
        cardMundi: CadastrarCartaoCreditoEVrMundiRequest,
        card: CadastrarCartaoCreditoEVrRequest, showProgress: Boolean
    ) {
        if (showProgress)
            view?.showProgress(true)


        cardMundi.options.verify_card = false
        if (card.tipoCartao != TipoCartaoEnum.Credito.value)
            cardMundi.options.verify_card = false


        val gson = Gson()
        val json = gson.toJson(cardMundi)

        // create the path variable.
        val path = BASE_URL_MUNDI_PAGG + String.format(
            CADASTRAR_CARTAO_MUNDI, card.usuarioIdMundiPagg,
            AUTHORIZATHION_MUNDI_PAGGI
        )

        val nomeApp = context?.getString(R.string.nome_app_carrinho) ?: "Voceqpad"

        path.httpPost().header(
            "Content-Type" to CONTENT_TYPE,
            "Accept" to CONTENT_TYPE,
            "Authorization" to "Bearer $accessToken",
            "user-agent" to nomeApp
        ).jsonBody(json, Charset.forName("UTF-8"))
            .responseObject(CadastroCartaoMundiPaggResponse.Deserializer()) { request, response, result ->

            if (response.httpStatusCode == 200) {

                // Destructuring a Fuel Result yields its value first, which is null when the
                // request failed.
                val (cartaoResponse) = result

                if (cartaoResponse != null) {
                    //Sucesso - cadastra o cartao no VQP
                    card.cartaoIdMundiPagg = cartaoResponse.id

                    cadastrarCredito(card)

                } else {
                    view?.showProgress(false)
                    view?.showSenakBarTop(
                        context?.getString(R.string.erro_cadastro_cartao) ?: "", false
                    )
                }

            } else if (response.httpStatusCode == 412) {
                //Finalizar aqui com erro
                val texto =
                    "${response.httpStatusCode} - Could not create credit card. The card verification failed"
                enviarErroMundiPaggi(
                    MundiPaggiLogErroRequest(texto, TipoErroMobile.CadastroCartaoMundiPagg.value),
                    "Dados inválidos do cartão"
                )
            } else {
                val statusCode = response.httpStatusCode.toString()
                val (_, error) = result
                val texto = error!!.exception.toString()
                    .replace("com.github.kittinunf.fuel.core.HttpException: ", "")
                enviarErroMundiPaggi(
                    MundiPaggiLogErroRequest(
                        texto,
                        TipoErroMobile.CadastroCartaoMundiPagg.value
                    )
                )
            }
        }
    }

    /**
     * Sends only the gateway card id, card type and brand to the backend. Every outcome ends by
     * hiding progress: a true success flag, a false one, or a Volley error. This closes the chain
     * started in obterAccessToken or cadastrarCartaoMundiPaggi.
     */
    private fun cadastrarCredito(cadastrarCartaoCreditoEV: CadastrarCartaoCreditoEVrRequest) {


        val cadastroCartaoComTokenRequest = CadastroCartaoComTokenRequest(
            cadastrarCartaoCreditoEV.cartaoIdMundiPagg,
            cadastrarCartaoCreditoEV.tipoCartao,
            cadastrarCartaoCreditoEV.bandeira
        )

        apiClient.cadastrarCartaoMundiVqp(cadastroCartaoComTokenRequest,
            { response: BaseResponse ->
                if (response.sucesso)
                    view?.cadastroSucesso()
                else
                    view?.showSenakBarTop(response.mensagem!!, false)
                view?.showProgress(false)
            },
            { error: VolleyError ->
                view?.showSenakBarTop("Não conseguimos cadastrar seu cartão, tente novamente mais tarde.", false)
                view?.showProgress(false)
            })
    }

    /**
     * Ticket cards skip the gateway and go straight to the backend. Unlike the gateway paths,
     * progress is always shown here.
     */
    override fun cadastrarTicket(cadastrarCartaoTicket: CadastrarCartaoTicket) {
        view?.showProgress(true)

        apiClient.cadastrarCartaoTicket(cadastrarCartaoTicket,
            { response: BaseResponse ->
                if (response.sucesso)
                    view?.cadastroSucesso()
                else
                    view?.showSenakBarTop(response.mensagem!!, false)

                view?.showProgress(false)
            },
            { error: VolleyError ->
                view?.showSenakBarTop("Não conseguimos cadastrar seu cartão, tente novamente mais tarde.", false)
                view?.showProgress(false)
            })
    }

    /**
     * Only a response with sucesso true updates the view. A Volley error is ignored, and no
     * progress is shown either way.
     */
    override fun obterBandeirasDisponiveis() {

        apiClient.obterBandeirasDisponiveis(
            { response: ObterBandeirasDisponiveisResponse ->
                if (response.sucesso)
                    view?.showBandeiras(response.bandeiras)
            }, { error: VolleyError -> })
    }

    /**
     * Logs a gateway failure to the backend and ends the registration chain. The user sees the
     * same outcome whether the logging call succeeds or fails.
     */
    private fun enviarErroMundiPaggi(
        erroRequest: MundiPaggiLogErroRequest,
        bannerMsg: String = ""
    ) {

        apiClient.enviarErroMundiPagg(
            erroRequest,
            { response: BaseResponse ->

                view?.showProgress(false)

                // Errors of type CadastroCartaoAlpe only hide progress and show no banner. Every
                // other type shows bannerMsg, or the erro_cadastro_cartao text when the caller
                // passed no banner.
                if (erroRequest.tipoErro != TipoErroMobile.CadastroCartaoAlpe.value) {

                    val msgDefault = context?.getString(R.string.erro_cadastro_cartao)!!

                    view?.showSenakBarTop(if (bannerMsg == "") msgDefault else bannerMsg, false)

                }

            },
            { error: VolleyError ->

                view?.showProgress(false)

                if (erroRequest.tipoErro != TipoErroMobile.CadastroCartaoAlpe.value) {

                    val msgDefault = context?.getString(R.string.erro_cadastro_cartao)!!

                    view?.showSenakBarTop(if (bannerMsg == "") msgDefault else bannerMsg, false)

                }
            })
    }

    /**
     * Matches the gateway brand name case-insensitively against BandeirasEnum values. AURA reuses
     * the Master styling, and any name not listed falls to setDefault.
     */
    private fun setBandeira(bandeira: String = "") {
        when (bandeira.toLowerCase()) {
            BandeirasEnum.MASTER.value.toLowerCase() -> setMaster()
            BandeirasEnum.VISA.value.toLowerCase() -> setVisa()
            BandeirasEnum.VR.value.toLowerCase() -> setVr()
            BandeirasEnum.HIPERCARD.value.toLowerCase() -> setHiper()
            BandeirasEnum.SODEXO.value.toLowerCase() -> setSodexo()
            BandeirasEnum.AMEXMUNDI.value.toLowerCase() -> setAmex()
            BandeirasEnum.DINERSMUNDI.value.toLowerCase() -> setDiners()
            BandeirasEnum.ELO.value.toLowerCase() -> setElo()
            BandeirasEnum.ALELO.value.toLowerCase() -> setAlelo()
            BandeirasEnum.AURA.value.toLowerCase() -> setMaster()
            BandeirasEnum.TICKET.value.toLowerCase() -> setTicket()
            else -> setDefault()
        }

        // The layout is refreshed here, so callers of setBandeira need not do it themselves.
        view?.setLayout()
    }

    /**
     * The only style setter that also touches the view, hiding the birth-date field. The brand
     * setters leave that field as they find it.
     */
    override fun setDefault() {
        fundoCartao = "#E2E2E2"
        textoCartao = "#545454"
        tipoBandeira = 0
        bandeira = ""
        imgBandeira = R.drawable.card_default
        view?.hideDataNascimento()
    }

    override fun setMaster() {
        fundoCartao = "#E2E2E2"
        textoCartao = "#545454"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = BandeirasEnum.MASTER.value
        imgBandeira = R.drawable.card_master
    }

    override fun setVisa() {
        fundoCartao = "#10357F"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = BandeirasEnum.VISA.value
        imgBandeira = R.drawable.card_visa
    }

    override fun setTicket() {
        fundoCartao = "#FFFFFF"
        textoCartao = "#545454"
        tipoBandeira = TipoPagamentoEnum.TICKET.value
        bandeira = BandeirasEnum.TICKET.value
        imgBandeira = R.drawable.card_ticket
    }

    override fun setVr() {
        fundoCartao = "#949494"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.VR.value
        bandeira = BandeirasEnum.VR.value
        imgBandeira = R.drawable.card_vr
    }

    override fun setHiper() {
        fundoCartao = "#B82126"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = BandeirasEnum.HIPERCARD.value
        imgBandeira = R.drawable.card_hiper
    }

    override fun setSodexo() {
        fundoCartao = "#F9F9F9"
        textoCartao = "#545454"
        tipoBandeira = TipoPagamentoEnum.SODEXO.value
        bandeira = BandeirasEnum.SODEXO.value
        imgBandeira = R.drawable.card_sodexo
    }

    override fun setAlelo() {
        fundoCartao = "#C7D540"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.ALELO.value
        bandeira = BandeirasEnum.ALELO.value
        imgBandeira = R.drawable.card_alelo
    }

    override fun setAmex() {
        fundoCartao = "#5F9F84"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = BandeirasEnum.AMEXMUNDI.value
        imgBandeira = R.drawable.card_amex
    }

    /**
     * Not reached from setBandeira, so it is applied only through the contract interface. Its
     * brand name is a literal rather than a BandeirasEnum value.
     */
    override fun setBen() {
        fundoCartao = "#F90E40"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = "Ben"
        imgBandeira = R.drawable.card_ben
    }

    override fun setDiners() {
        fundoCartao = "#003B87"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = BandeirasEnum.DINERSMUNDI.value
        imgBandeira = R.drawable.card_diners
    }

    override fun setElo() {
        fundoCartao = "#231F20"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = BandeirasEnum.ELO.value
        imgBandeira = R.drawable.card_elo
    }

    override fun setFlash() {
        fundoCartao = "#fe2b8f"
        textoCartao = "#FFFFFF"
        tipoBandeira = TipoPagamentoEnum.CREDITO.value
        bandeira = BandeirasEnum.FLASH.value
        imgBandeira = R.drawable.card_flash
    }

    /**
     * Returns whatever colour the last setter wrote; no lookup happens here.
     */
    override fun getFundoCartao(): String = fundoCartao


    /**
     * Accepts two shapes. MM/yy is checked against the current month and two-digit year;
     * dd/MM/yyyy passes only when the date is not after the current time. Any other number of
     * slash-separated parts returns false.
     */
    override fun verificarData(validade: String): Boolean {


        val date = Date(System.currentTimeMillis())
        // Formatting the current time as yyyy-MM-dd gives year, month and day as the split parts
        // 0, 1 and 2.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        val mday = dateFormat.format(date)
        val diaMesAno = mday.split("-")

        val diaMesAnoCartao = validade.split("/")

        if (diaMesAnoCartao.size == 2) {
            // Compares the card's two-digit year with the last two digits of the current year. For
            // example, with year suffix 30 and month 6, "05/30" fails on the month, "06/30" and
            // "01/31" pass, and "12/29" fails on the year.
            var valido = diaMesAnoCartao[1].toInt() >= diaMesAno[0].substring(2).toInt()

            if (diaMesAnoCartao[1].toInt() == diaMesAno[0].substring(2).toInt() && diaMesAnoCartao[0].toInt() < diaMesAno[1].toInt())
                valido = false

            // A month above 12 fails. Non-numeric parts make toInt throw NumberFormatException,
            // which nothing here catches.
            return diaMesAnoCartao[0].toInt() <= 12 && valido
        } else if (diaMesAnoCartao.size == 3) {

            val formatter = SimpleDateFormat("dd/MM/yyyy")

            try {
                // SimpleDateFormat parses leniently by default. A string it cannot parse lands in
                // the catch and the method returns false.
                return !formatter.parse(validade).after(date)
            } catch (e: ParseException) {
            }

            return false
        }

        return false
    }

    override fun getTextoCartao(): String = textoCartao

    /**
     * Reflects the last setter call; 0 means setDefault ran last.
     */
    override fun getTipoBandeira(): Int = tipoBandeira

    override fun getBandeira(): String = bandeira

    override fun getImgCartao(): Int = imgBandeira
}
