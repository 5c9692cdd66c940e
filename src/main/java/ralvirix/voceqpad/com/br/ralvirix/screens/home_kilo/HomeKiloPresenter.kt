/*
 * signalRNegotiate posts to the negotiate endpoint with the user's id in a header. A 200 reply
 * supplies the hub address and token used to build and start a HubConnection. The "comanda"
 * handler stores the detail it receives in signalRResponse. A failed negotiate or connection start
 * flips checkSignalR to false.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo

import android.content.Context
import android.net.Uri

import com.github.kittinunf.fuel.httpPost
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder

import io.reactivex.Single

import ralvirix.voceqpad.com.br.ralvirix.data.model.SignalRDetalheComanda
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.SignalRResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

/**
 * Negotiates a SignalR connection for one comanda of one store; the store answers on the "comanda"
 * hub with the comanda's details (SignalRDetalheComanda), kept in signalRResponse.
 */
class HomeKiloPresenter(
    override var view: HomeKiloContract.HomeKiloView?,
    private val context: Context,
    private val apiClient: ApiClient
) : HomeKiloContract.ActionsListener<HomeKiloContract.HomeKiloView> {

    /**
     * Read from a JVM system property when the presenter is built, falling back to the built-in
     * default when the property is unset.
     */
    private val BASE_URL = System.getProperty("voceqpad.url.signalr", "https://backend.example/api/")
    private val COMANDA = "negotiate/comanda"
    private val CONTENT_TYPE = "application/json"
    private var hubConnection: HubConnection? = null

    // A failure ends the wait that reads it; the next look-up's wait, which starts before
    // signalRNegotiate, then starts clean.
    @Volatile
    override var checkSignalR = true
        get() = field.also { field = true }

    /**
     * Written from network callbacks and read by the polling screen, so each write must be visible
     * across threads.
     */
    @Volatile
    override var signalRResponse: SignalRDetalheComanda? = null

    override fun signalRNegotiate(comandaId: String, estabelecimentoId: Int) {
        // Reset through the setter. Because the getter also rearms the flag on every read, a false
        // is seen by exactly one read.
        checkSignalR = true
        val userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)
        // comandaId is percent-encoded while the Int needs none, so comanda "A 1" at store 7 gives
        // ?comandaId=A%201&estabelecimentoId=7.
        val url = BASE_URL + COMANDA + "?comandaId=" + Uri.encode(comandaId) + "&estabelecimentoId=" + estabelecimentoId
        url.httpPost()
            .header(
                "Content-Type" to CONTENT_TYPE,
                "Accept" to CONTENT_TYPE,
                "x-ms-client-principal-id" to userCadastro?.usuarioId.toString())
            .responseObject(SignalRResponse.Deserializer()) { _, response, result ->
                if (response.statusCode == 200) {
                    // Both values are required; a 200 body missing either one throws here, inside
                    // the response callback.
                    val signalRUrl = result.get().url!!
                    val signalRToken = result.get().accessToken!!
                    val connection = HubConnectionBuilder.create(signalRUrl)
                        .withAccessTokenProvider(Single.defer<String> { Single.just(signalRToken) })
                        .build()
                    hubConnection = connection
                    // The store answers once; the connection is closed as soon as the answer arrives.
                    connection.on("comanda", { detalhe: SignalRDetalheComanda? ->
                        signalRResponse = detalhe
                        connection.stop()
                    }, SignalRDetalheComanda::class.java)
                    // Success needs no action because the answer arrives through the handler
                    // above; a failed start ends the screen's wait.
                    connection.start().subscribe({}, { checkSignalR = false })
                } else {
                    // Any status other than 200 ends the wait in the same way.
                    checkSignalR = false
                }
            }
    }

    /**
     * Stops a connection that is still open when the screen goes away; before a negotiate succeeds
     * there is none to stop.
     */
    override fun onDestroy() {
        hubConnection?.stop()
    }
}
