/*
 * Connects the QR-code check-in view to ApiClient: each view action starts one asynchronous
 * request with a success lambda and an error lambda, and the result is routed back to the view.
 * Only some methods show and hide the progress indicator, and in several the error lambda does
 * nothing. Every view call uses the safe-call operator, so a response that arrives after view
 * becomes null is dropped.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode_checkin

import android.content.Context
import com.android.volley.VolleyError
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarRecusarRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.DadosAcessoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import java.lang.Integer.parseInt

/**
 * view is a mutable var from the contract so the host can detach it; apiClient carries every
 * network call.
 */
class QRCodeCheckinPresenter(override var view: QRCodeCheckinContract.QrCodeView?, private val apiClient: ApiClient) : QRCodeCheckinContract.ActionsListener<QRCodeCheckinContract.QrCodeView> {


    private var userCadastro: CadastroUsuarioResponse? = null
    private var user: CadastroUsuarioRequest? = null

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun sendQrCodeCheckin(contentQrCode: String?) {
        // A null scan result does nothing: no spinner and no request. A response with sucesso
        // false and a network error both end in the same "Código Inválido" message.
        contentQrCode?.let {
            view?.showProgress(true)
            apiClient.enviarQrCodeCheckin(it, { estabelecimentoCheckinResponse ->
                if (estabelecimentoCheckinResponse.sucesso) {
                    view?.showEstabelecimentoCheckin(estabelecimentoCheckinResponse)
                } else {
                    view?.showError("Código Inválido")
                }
                // Hides the spinner after either branch, so on success it stays visible until the
                // view has been updated.
                view?.showProgress(false)
            }, {
                view?.showProgress(false)
                view?.showError("Código Inválido")
            })
        }
    }

    override fun loadBanner() {
        apiClient.obterBanner({ bannerResponse ->
            if (bannerResponse.sucesso) {
                // Copies the six response fields into a Banner; when sucesso is false or the
                // request fails, no banner is shown.
                val banner = Banner(bannerResponse.url, bannerResponse.imagemUrl, bannerResponse.tipoAcaoId, bannerResponse.tipoAcaoMobileId, bannerResponse.estabelecimentoId, bannerResponse.tipoCardapioId)
                view?.showBanner(banner)
            }
        }, {

        })

    }

    override fun dadosDeAcesso(latitude: String, longitude: String, tipo: String) {
        val dadosAcesso = DadosAcessoRequest(latitude, longitude, tipo)
        // Sends the location and tipo and reports the outcome only to standard output, never to
        // the view.
        apiClient.dadosDeAcesso(dadosAcesso, {
            System.out.print("sucess")
        }, {
            System.out.print("erro")

        })
    }

    override fun obterEstabelecimento(estabelecimentoId: Int) {
        view?.showProgress(true)
        // Only the id carries data here; the lambdas hide the spinner on both outcomes without
        // passing the establishment to the view.
        apiClient.obterEstabelecimento("", estabelecimentoId, 0, "", "", 0.0, 0.0, { estabelecimentoResponse ->
            view?.showProgress(false)
            estabelecimentoResponse.sucesso
        }, { volleyError: VolleyError ->
            view?.showProgress(false)
        }, false)

    }

    override fun avaliarRecusarApp(comanda: String) {
        // parseInt throws NumberFormatException for a non-numeric comanda such as "12a", before
        // any request is sent.
        apiClient.avaliarRecusarPedido(AvaliarRecusarRequest(parseInt(comanda)), { baseResponse ->
            if (baseResponse.sucesso) {
                view?.showAppAvaliadoRecusar()
            } else {
                view?.showSenakBarTop(baseResponse.mensagem!!, false)
            }
        }, { volleyError ->
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }

    override fun avaliarApp(comentario: String, number: String, comanda: String) {
        // number and comanda are both parsed to Int; for example, number "4" and comanda "305"
        // become AvaliarPedidoRequest(4, comentario, 305).
        apiClient.avaliarPedido(AvaliarPedidoRequest(parseInt(number), comentario, parseInt(comanda)), { baseResponse ->
            if (baseResponse.sucesso) {
                view?.showAppAvaliado()
            } else {
                view?.showSenakBarTop(baseResponse.mensagem!!, false)
            }
        }, { volleyError ->
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }


    /**
     * This method is not a contract override, and the caller must pass a Context so the stored id
     * can be read from SharedLocalBD.
     */
    fun verificarIdUsuarioOneSignal(context: Context) {
        val usuarioOneSignal = SharedLocalBD.getIdOneSignalUsuario(context)
        // Registers only when an id has been stored, and both outcomes of the request are ignored.
        if (usuarioOneSignal.isNotEmpty()) {
            apiClient.cadastroIdOneSignalUsuario(CadastrarIdOneSignal(usuarioOneSignal), { success ->
            }, { erro ->
            })
        }
    }

    override fun loadAvaliacoes() {
        apiClient.listarAvaliacao({ listarAvaliacoes ->
            if (listarAvaliacoes.sucesso) {
                // The whole response goes to the view only when sucesso is true.
                view?.showRateRequest(listarAvaliacoes)
            }
        }, { error ->

        })
    }

    override fun loadAtualizacao() {
        apiClient.obterAtualizacao({ atualizacaoObrigatoriaResponse ->
            if (atualizacaoObrigatoriaResponse.sucesso && atualizacaoObrigatoriaResponse.atualizar != null && atualizacaoObrigatoriaResponse.atualizar!!) {
                view?.showAtualizacao()

            }
        }, { error ->

        })
    }


}
