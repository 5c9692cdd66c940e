/*
 * Keeps the user's data in step with the app's own API, E-goi and HubSpot. Pending addresses and
 * app settings go through ApiClient with Volley listeners. Contact, cart, order and event calls
 * are built as Gson JSON and sent either through ApiClient or directly through Fuel's
 * httpPost/httpGet. SharedLocalBD is the shared state: the E-goi and HubSpot contact ids stored by
 * the create or adopt steps are read back later to build update URLs, cart and order bodies, and
 * event URLs, so one of those steps has to run first. obterContatoEgoiId is the entry point that
 * chooses which E-goi path runs.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.content.Context

import com.android.volley.Response
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEcommerceBase
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEcommerceEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.EgoiToken
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovaCompraProperties
import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovoContatoProperties
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarContatoEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarEnderecoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CriarContatoEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EcommerceEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.HubSpotNovaCompraRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.HubSpotNovaContatoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.OrderEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ContatoEgoiBaseResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotNovaCompraResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotNovoContatoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.NovoContatoEgoiResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.stringToDateEgoi

/**
 * Several methods force context with !!, so they throw unless a non-null context was supplied or
 * set before they are called.
 */
class BasePresenter(
    var context: Context?, override var view: BaseContract.UserView?, private val apiClient: ApiClient
) : BaseContract.UserActionsListener<BaseContract.UserView> {

    /**
     * Can be overridden by the JVM system property voceqpad.url.egoi; the E-goi paths below are
     * joined to it by plain string concatenation.
     */
    private val BASE_URL_EGOI = System.getProperty("voceqpad.url.egoi", "https://api.egoiapp.com/")

    /**
     * Can be overridden by the JVM system property voceqpad.url.hubspot; the HubSpot paths are
     * appended to it the same way.
     */
    private val BASE_URL_HUBSPOT = System.getProperty("voceqpad.url.hubspot", "https://api.hubapi.com/")

    private val NOVO_CONTATO_EGOI = "lists/1/contacts"

    /**
     * Ends with a slash so atualizarContatoHubSpot can append the stored HubSpot contact id
     * directly.
     */
    private val ATUALIZAR_CONTATO_HUBSPOT = "crm/v3/objects/contacts/"

    private val NOVO_CONTATO_HUBSPOT = "crm/v3/objects/contacts"

    /**
     * Same list path as NOVO_CONTATO_EGOI plus a trailing slash; the saved E-goi contact id is
     * appended to it for every update request.
     */
    private val EDITAR_CONTATO_EGOI = "lists/1/contacts/"

    /**
     * Format template with four placeholders in order: %d for idgoal, then %s for clientid,
     * subscriber and url; eventosEgoi fills idgoal with its type and subscriber with the saved
     * contact id.
     */
    private val EVENTOS_EGOI = System.getProperty("voceqpad.url.egoicollect", "https://egoimmerce.e-goi.com/collect?idgoal=%d&clientid=%s&listid=1&subscriber=%s&campaign=&rec=1&h=14&m=55&s=55&url=%s")

    /**
     * Two %s placeholders: the stored HubSpot contact id first, then the value eventosHubSpot
     * receives as tipo.
     */
    private val EVENTOS_HUBSPOT =  "crm/v4/objects/Contact/%s/associations/default/note/%s"

    private val ECOMMERCE_HUBSPOT = "crm/v3/objects/deals"
    private val ECOMMERCE_EGOI = "/carts"

    private val ORDER_EGOI = "/orders"

    private val CONTENT_TYPE = "application/json"


    /**
     * Only delegates to the interface's default onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * All addresses go in one request. Local state is changed only when the response reports
     * sucesso; an error leaves the local addresses untouched.
     */
    override fun enviarEnderecosPendentes(enderecos: ArrayList<Endereco>) {
        val request = CadastrarEnderecoRequest(enderecos)
        apiClient.cadastrarEndereco(request,
            Response.Listener  { resposta ->
                if (resposta.sucesso) {
                    // Clears the local address list and the logged-out flag once the server has
                    // accepted the addresses.
                    SharedLocalBD.limparEnderecos(this.context)
                    SharedLocalBD.setEnderecosDeslogado(this.context,false)
                    var enderecoSelecionado = SharedLocalBD.getEnderecoSelecionado(this.context)
                    val enderecosLocais = resposta.enderecos
                    // With no address list in the response, enderecoDeliveryId must be present,
                    // because !! throws on null.
                    if (enderecosLocais == null || enderecosLocais.isEmpty()){
                        SharedLocalBD.setEnderecoSelecionadoId(this.context,resposta.enderecoDeliveryId!!)
                    }else{
                        var enderecoId = resposta.enderecoDeliveryId
                        // Finds the returned entry whose idLocal equals the locally selected one.
                        // Example: selected idLocal 3, returned entries (idLocal 2, id 40) and
                        // (idLocal 3, id 41) store 41. A matched entry with a null enderecoId
                        // falls back to enderecoDeliveryId. Entries with a null idLocal never
                        // match, and with no match enderecoDeliveryId is kept.
                        for (endereco in enderecosLocais){
                            if (endereco.idLocal != null && enderecoSelecionado?.idLocal != null){
                                if (endereco.idLocal == enderecoSelecionado?.idLocal){
                                    enderecoId = endereco.enderecoId ?: resposta.enderecoDeliveryId!!
                                    break
                                }
                            }
                        }
                        SharedLocalBD.setEnderecoSelecionadoId(this.context,enderecoId!!)
                    }
                }
            },
            Response.ErrorListener {
            }
        )
    }

    /**
     * The server's E-goi id is compared with the locally saved one. If both are empty, a contact
     * is created. If only the saved id exists, that contact is updated; if only the server's, it is
     * adopted. If the ids differ, the saved contact is retired before the server's id is adopted.
     * If they match, the contact is updated.
     */
    override fun obterContatoEgoiId() {
        if (AutenticacaoHelper.obterUsuario(this.context!!) != null) {
            apiClient.obterEgoiId(
                Response.Listener { resposta ->
                    if (resposta.sucesso) {
                        var contato = resposta.egoiPlayerId
                        var contatoSalvo = SharedLocalBD.getContatoIdEgoi(this.context)
                        if (contato.isNullOrEmpty()) {
                            if (contatoSalvo.isNullOrEmpty()) {
                                criarContatoEgoi()
                            }
                            else {
                                atualizarContatoEgoi()
                            }
                        }
                        else if (contatoSalvo.isNullOrEmpty()) {
                            // Nothing saved to retire (e.g. after a reinstall): the server's id is
                            // adopted at once.
                            substituirContatoEgoi(contato!!)
                        }
                        else if (contatoSalvo != contato){
                            // The server id is stored only inside the success listener of the
                            // retire request, through substituirContatoEgoi. If that request
                            // fails, the old saved id stays in place.
                            removerTokenContatoEgoi(contato!!)
                        }
                        else {
                            atualizarContatoEgoi()
                        }
                    }
                },
                Response.ErrorListener {
                }
            )
        }
        else {
            // No logged-in user means no server id to compare, so a new contact is created that
            // carries only the push token and status.
            criarContatoEgoi()
        }
    }

    /**
     * Stores the WhatsApp phone-confirmation flag, with a missing flag stored as false. If
     * validarTelefone is null, nothing is written and any earlier value stays.
     */
    override fun loadConfiguracoesApp() {
        apiClient.obterConfiguracoesApp(Response.Listener  { configuracao ->
            if (configuracao.sucesso) {
                if (configuracao.validarTelefone != null) {
                    System.out.print("Ok")
                    SharedLocalBD.adicionarConfiguracapWhatsApp(
                        this.context,
                        configuracao.validarTelefone!!.confirmarTelefonePorWhatsApp ?: false
                    )
                }
            }
        },
            Response.ErrorListener {
            }

        )
    }


    /**
     * Always carries the current Firebase token in push_token_android. Personal fields are filled only for a
     * logged-in user.
     */
    fun contatoEgoi(): ContatoEgoi {
        val token = SharedLocalBD.getFirebaseToken(this.context!!)
        // Only the second EgoiToken field carries data, the current Firebase token; the list
        // always holds exactly one entry.
        var egoiToken = EgoiToken("",token)
        var listaEgoiToken = ArrayList<EgoiToken>()
        listaEgoiToken.add(egoiToken)
        var contato = ContatoEgoi("active", push_token_android = listaEgoiToken)
        val usuario = AutenticacaoHelper.obterUsuario(this.context!!)
        if (usuario != null) {
            // A missing birth date is passed to stringToDateEgoi as an empty string instead of
            // null.
            contato.birth_date = stringToDateEgoi(usuario.dataNascimento ?: "")
            contato.email = usuario.email
            contato.first_name = usuario.nome
            contato.last_name = usuario.sobreNome
            contato.phone = getPhone(usuario.telefone)
            // Both phone fields get the same normalized number from getPhone.
            contato.cellphone = contato.phone
            // The id comes from SharedLocalBD, not from the user object read above.
            contato.user_id_vqp = SharedLocalBD.getIdUsuario(this.context!!).toString()

        }
        return contato
    }

    /**
     * Builds the body written onto a retired contact: no email or phone, fixed names, and a token
     * string made of the saved token, the literal "antigo" and the argument. For example, saved
     * "abc" and argument "x9" give "abcantigox9".
     */
    fun contatoEgoiNovoToken(novoToken: String): ContatoEgoi {
        val tokenSalvo = SharedLocalBD.getFirebaseToken(this.context!!).toString() + "antigo" +novoToken
        var egoiToken = EgoiToken("",tokenSalvo)
        var listaEgoiToken = ArrayList<EgoiToken>()
        listaEgoiToken.add(egoiToken)
        var contato = ContatoEgoi("active", push_token_android = listaEgoiToken)
        contato.first_name = "Usuario Nao Usado"
        contato.last_name = "Antigo"
        return  contato
    }

    /**
     * Strips "+", spaces and hyphens, then makes sure the number starts with "55-". Example: "+55
     * 11 98765-4321" becomes "5511987654321", which already starts with 55, giving
     * "55-11987654321". "11 9876-5432" gives "55-1198765432". Null or empty input returns "".
     */
    private fun getPhone(phone: String?): String{
        var phoneEgoi = ""
        if (!phone.isNullOrEmpty()){
            val telefone = phone.replace("+","").replace(" ","").replace("-","")
            if (telefone.startsWith("55")){
                phoneEgoi = telefone.substring(0,  2) + "-" + telefone.substring(2)
            }
            else{
                phoneEgoi = "55-$telefone"
            }
        }
        return phoneEgoi
    }

    /**
     * Creates the HubSpot contact from fixed constructor values plus the device token. For a
     * logged-in user, the named properties are then overwritten with the user's data, and null
     * fields become empty strings.
     */
    override fun criarContatoHubSpot(){
        var contato = AutenticacaoHelper.obterUsuario(this.context!!)
       
        var token = SharedLocalBD.getDeviceToken(this.context!!)
        var properties = HubSpotNovoContatoProperties(
            "",
            "DESLOGADO",
            "VQP",
            "",
            "",
            "",
            token
        )
        if (contato!=null) {
            properties.email = contato!!.email ?: ""
            properties.firstname = contato!!.nome ?: ""
            properties.lastname = contato!!.sobreNome ?: ""
            properties.phone = contato!!.telefone ?: ""
            properties.date_of_birth = contato!!.dataNascimento ?: ""
            properties.vqp_user_id = contato!!.usuarioId.toString()
        }
        var post = HubSpotNovaContatoRequest(properties)

        var json = Gson().toJson(post)

        (BASE_URL_HUBSPOT + NOVO_CONTATO_HUBSPOT)
            .httpPost()
            .header(
                "Content-Type" to "application/json",
                "Authorization" to "Bearer ")
            .jsonBody(json)
            .responseObject(HubSpotNovoContatoResponse.Deserializer()) { _, response, result ->
                if (response.statusCode == 200 || response.statusCode == 201) {
                    // On 200 or 201, the returned id is saved. atualizarContatoHubSpot,
                    // cartHubSpot and eventosHubSpot all read it back.
                    if (result.get()!=null){
                        SharedLocalBD.adicionarContatoIdHubSpot(this.context,result.get().id)
                    }
                }
                else {
                    // On other statuses, the Result is destructured to its error, and the
                    // exception text is printed without Fuel's HttpException class prefix.
                    var codigo = response.statusCode.toString()
                    val (_, error1) = result
                    var erro = error1!!.exception.toString().replace("com.github.kittinunf.fuel.core.HttpException: ","")
                    System.out. print(erro)
                }
            }
    }

    override fun atualizarContatoHubSpot(){
        // Returns without any request when no user is logged in.
        var contato = AutenticacaoHelper.obterUsuario(this.context!!) ?: return
        val deviceToken = SharedLocalBD.getDeviceToken(this.context!!)
        // Arguments are positional, so their order has to follow the HubSpotNovoContatoProperties
        // constructor.
        var properties = HubSpotNovoContatoProperties(
                contato!!.email ?: "",
                contato!!.nome ?: "",
                contato!!.sobreNome ?: "",
                contato!!.telefone ?: "",
                contato!!.dataNascimento ?: "",
                contato!!.usuarioId.toString(),
                deviceToken
            )
         var post = HubSpotNovaContatoRequest(properties)
         var contatoId = SharedLocalBD.getContatoIdHubSpot(this.context)
         // The stored HubSpot contact id is appended to the path, and the request goes through
         // ApiClient rather than Fuel.
         val url = BASE_URL_HUBSPOT + ATUALIZAR_CONTATO_HUBSPOT + contatoId
         apiClient.atualizarContatoHubSpot(url, post,
          Response.Listener  { notification ->
              if(!notification.id.isNullOrEmpty()){
                  System.out.print("cadastro ok")
              }
          },
          Response.ErrorListener {
              System.out.print("erroo")
          }
      )
    }



    /**
     * Creates a HubSpot deal from the total, a timestamp, the order reference comanda and the
     * stored HubSpot contact id.
     */
    override fun cartHubSpot(comanda: String, total: Double, produtos: List<PedidoItem>){
        var items = ArrayList<ProdutoEgoi>()
        for (item in produtos) {
            var produto = ProdutoEgoi(item.ProdutoId.toString(),item.Produto ?: "", item.Descricao ?: "",
                item.Valor, item.Valor)
            items.add(produto)
        }

        var contatoId = SharedLocalBD.getContatoIdHubSpot(this.context)
        // The pattern uses an unpadded month and 12-hour hours with no AM/PM marker, in the
        // default locale and time zone. For example, day 5 of month 3 at 14:07:09 formats as
        // "05/3/" plus the year and " 02:07:09".
        val formatter = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
        val s = formatter.format(Date())

        // total is sent as Kotlin's Double text, so 100.0 becomes "100.0" and 59.9 becomes "59.9".
        var cart = HubSpotNovaCompraProperties(total.toString(),s, comanda, "default",contatoId)
         var post = HubSpotNovaCompraRequest(cart)

        var json = Gson().toJson(post)
        (BASE_URL_HUBSPOT + ECOMMERCE_HUBSPOT)
            .httpPost()
            .header(
                "Content-Type" to "application/json",
                "Authorization" to "Bearer ")
            .jsonBody(json)
            .responseObject(HubSpotNovaCompraResponse.Deserializer()) { _, response, result ->
                if (response.statusCode == 200 || response.statusCode == 201) {
                    if (result.get() != null){
                        if (!result.get().id.isNullOrEmpty()) {
                            System.out.print("cadastro ok")
                        }
                    }
                }
                else {
                    var codigo = response.statusCode.toString()
                    val (_, error1) = result
                    var erro = error1!!.exception.toString().replace("com.github.kittinunf.fuel.core.HttpException: ","")
                    System.out. print(erro)
                }
            }
    }

    /**
     * Links a HubSpot note to the contact. Nothing is sent until a HubSpot contact id has been
     * stored, and success is printed only when the response status is "COMPLETE".
     */
    override fun eventosHubSpot(tipo: String) {
        var url_padrao = BASE_URL_HUBSPOT + EVENTOS_HUBSPOT
        var contatoId = SharedLocalBD.getContatoIdHubSpot(this.context)
        if (contatoId.isNullOrEmpty()){
            return
        }
        // Example: contact "123" and tipo "456" give the path
        // crm/v4/objects/Contact/123/associations/default/note/456.
        var url_evento = String.format(url_padrao, contatoId, tipo)
        apiClient.eventoHubSpot(url_evento,
            Response.Listener  { notification ->
                if (notification.status == "COMPLETE") {
                    System.out.print("cadastro evento ok")
                }
                else {
                    System.out.print("cadastro evento nok")
                }
            },
            Response.ErrorListener {
                System.out.print("erroo")
            }
        )

    }

    /**
     * Posts the contatoEgoi() body to list 1. On 200 or 201, the returned contact_id is saved, and
     * later E-goi updates, carts, orders and events put it in their URLs or bodies.
     */
    override fun criarContatoEgoi(){
        var post = CriarContatoEgoiRequest(contatoEgoi())

        var json = Gson().toJson(post)

        (BASE_URL_EGOI + NOVO_CONTATO_EGOI)
            .httpPost()
            .header(
                "Content-Type" to "application/json",
                "Apikey" to ""
                )
            .jsonBody(json)
            .responseObject(NovoContatoEgoiResponse.Deserializer()) { _, response, result ->
                if (response.statusCode == 200 || response.statusCode == 201) {

                    if (result.get()!=null){
                        SharedLocalBD.adicionarContatoIdEgoi(this.context,result.get().contact_id)
                    }
                }
                else {
                    var codigo = response.statusCode.toString()
                    val (_, error1) = result
                    var erro = error1!!.exception.toString().replace("com.github.kittinunf.fuel.core.HttpException: ","")
                    System.out. print(erro)
                }
            }
    }

    /**
     * The given id is saved before the request is made, so it stays stored even if the update
     * fails. The request then pushes the current contatoEgoi() data to that id through the same
     * ApiClient call as the other updates.
     */
    fun substituirContatoEgoi(novoContatoId: String) {
        var contatoIds = ArrayList<String?>()
        SharedLocalBD.adicionarContatoIdEgoi(this.context,novoContatoId)
        val contato = SharedLocalBD.getContatoIdEgoi(this.context!!)
        contatoIds.add(contato)
        var post = AtualizarContatoEgoiRequest(contatoEgoi())
        var json = Gson().toJson(post)
        var url = BASE_URL_EGOI + EDITAR_CONTATO_EGOI + contato
       apiClient.removerTokenEgoi(url, post,
           Response.Listener  { notification ->
               if(!notification.contact_id.isNullOrEmpty()){
                   System.out.print("cadastro ok")
               }
           },
           Response.ErrorListener {
               System.out.print("erroo")
           }
       )
    }


    /**
     * Writes the marker body from contatoEgoiNovoToken onto the currently saved contact, not onto
     * the argument. substituirContatoEgoi runs with the argument only when the response carries a
     * contact_id.
     */
    fun removerTokenContatoEgoi(novoToken: String) {
        var contatoIds = ArrayList<String?>()
        val contato = SharedLocalBD.getContatoIdEgoi(this.context!!)
        contatoIds.add(contato)
        var post = AtualizarContatoEgoiRequest(contatoEgoiNovoToken(novoToken))
        var json = Gson().toJson(post)
        var url = BASE_URL_EGOI + EDITAR_CONTATO_EGOI + contato
       apiClient.removerTokenEgoi(url, post,
           Response.Listener  { notification ->
               if(!notification.contact_id.isNullOrEmpty()){
                   substituirContatoEgoi(novoToken)
               }
           },
           Response.ErrorListener {
               System.out.print("erroo")
           }
       )
    }

    /**
     * Sends the same update body as substituirContatoEgoi to the already saved contact id, without
     * changing what is stored.
     */
    override fun atualizarContatoEgoi(){
        var contatoIds = ArrayList<String?>()
        val contato = SharedLocalBD.getContatoIdEgoi(this.context!!)
        contatoIds.add(contato)
        var post = AtualizarContatoEgoiRequest(contatoEgoi())
        var json = Gson().toJson(post)
        var url = BASE_URL_EGOI + EDITAR_CONTATO_EGOI + contato
       apiClient.removerTokenEgoi(url, post,
           Response.Listener  { notification ->
               if(!notification.contact_id.isNullOrEmpty()){
                   System.out.print("okk")
               }
           },
           Response.ErrorListener {
               System.out.print("erroo")
           }
       )
    }



    /**
     * Maps view-model items to E-goi products: a null produtoId becomes "0", null texts become "",
     * and the price fills both price fields.
     */
    override fun cartEgoi(total: Double, produtos: ArrayList<PedidoItemViewModel>){
        var items = ArrayList<ProdutoEgoi>()
        for (item in produtos) {
            var produto = ProdutoEgoi((item.produtoId ?: 0).toString(),item.produtoNome ?: "", item.descricao ?: "",
                item.preco, item.preco)
            items.add(produto)
        }
        // The cart id sent is the stored user id, not an order reference.
        var comandaId = SharedLocalBD.getIdUsuario(this.context).toString()

        val contato = SharedLocalBD.getContatoIdEgoi(this.context!!)
        var contatoEcommerceEgoi = ContatoEcommerceEgoi(contato)
        var contatoEcommerce = ContatoEcommerceBase(contatoEcommerceEgoi)
        var cart = EcommerceEgoiRequest(comandaId,total,contatoEcommerce,items)
        var json = Gson().toJson(cart)

        (BASE_URL_EGOI + ECOMMERCE_EGOI)
            .httpPost()
            .header(
                "Content-Type" to CONTENT_TYPE,
                "Apikey" to "")
            .jsonBody(json)
            .responseObject(ContatoEgoiBaseResponse.Deserializer()) { _, response, result ->
                if (response.statusCode == 200 || response.statusCode == 201 || response.statusCode == 202) {
                    if (result.get() != null) {
                        if (result.get().result == "success") {
                            System.out. print("cadastro ok")
                        }
                    }
                }
                else {
                    // Only the status code is printed here; the error object is not read.
                    System.out. print(response.statusCode.toString())
                }
            }
    }

    /**
     * Same product mapping as cartEgoi, but it reads PedidoItem fields, and the request carries
     * both the stored user id and comanda.
     */
    override fun orderEgoi(comanda: String, total: Double, produtos: List<PedidoItem>){
        var items = ArrayList<ProdutoEgoi>()
        for (item in produtos) {
            var produto = ProdutoEgoi(
                item.ProdutoId.toString(),
                item.Produto ?: "",
                item.Descricao ?: "",
                item.Valor,
                item.Valor
            )
            items.add(produto)
        }
        var idUsuario = SharedLocalBD.getIdUsuario(this.context).toString()

        val contato = SharedLocalBD.getContatoIdEgoi(this.context!!)
        var contatoEcommerceEgoi = ContatoEcommerceEgoi(contato)
        var contatoEcommerce = ContatoEcommerceBase(contatoEcommerceEgoi)
        var cart = OrderEgoiRequest(idUsuario,comanda,total,contatoEcommerce,items)
        var json = Gson().toJson(cart)
        (BASE_URL_EGOI + ORDER_EGOI)
            .httpPost()
            .header(
                "Content-Type" to CONTENT_TYPE,
                "Apikey" to ""
            )
            .jsonBody(json)
            .responseObject(ContatoEgoiBaseResponse.Deserializer()) { _, response, result ->
                if (response.statusCode == 200 || response.statusCode == 201 || response.statusCode == 202) {
                    if (result.get() != null) {
                        if (result.get().result == "success") {
                            System.out.print("cadastro ok")
                        }
                    }
                }
                else {
                    var codigo = response.statusCode.toString()
                    val (_, error1) = result
                    var erro = error1!!.exception.toString().replace("com.github.kittinunf.fuel.core.HttpException: ","")
                    System.out. print(erro)
                }
            }
    }

    override fun eventosEgoi(tipo: Int) {
        val contato = SharedLocalBD.getContatoIdEgoi(this.context)
        // Example: tipo 3 with saved contact "abc" gives idgoal=3 and subscriber=abc, with
        // clientid and url left empty.
        val url = String.format(EVENTOS_EGOI, tipo,"",contato,"")

        // Plain GET with no body; the response content is ignored, and only the status code
        // decides what is printed.
        url
            .httpGet()
            .header(
                "Content-Type" to CONTENT_TYPE,
                "Apikey" to "",
                "Referer" to "")
            .response { _, response, _ ->
                if (response.statusCode == 200 || response.statusCode == 201) {
                    System.out. print("cadastro ok")
                }
                else {
                    System.out. print(response.statusCode.toString())
                }
            }
    }
}
