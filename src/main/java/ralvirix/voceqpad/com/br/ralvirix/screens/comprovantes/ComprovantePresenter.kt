/*
 * Forwards receipt actions to ApiClient, giving each call one lambda for a completed response and
 * one for a failed call. Outcomes go back through the nullable view, so a result that arrives
 * after the view is cleared is dropped.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes

import java.io.File
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.RetirarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient

class ComprovantePresenter (override var view: ComprovanteContract.ComprovanteView?, private val apiClient: ApiClient) : ComprovanteContract.ActionsListener<ComprovanteContract.ComprovanteView> {

    /**
     * Holds the last file passed to uploadImage; the upload reads it back from this field.
     */
    private var imageAvatar: File? = null

    /**
     * A response with sucesso false and a failed call produce different error messages.
     */
    override fun getPedidoResponse(comandaId: Long) {
        this.apiClient.obterComprovante(comandaId, {
            if (it.sucesso) {
                this.view?.setPedidoResponse(it)
            } else {
                this.view?.showError("Ocorreu um erro ao obter seu comprovante.")
            }
        }, {
            this.view?.showError("Ocorreu um erro inesperado")
        })
    }

    /**
     * The outcome is only printed to standard output; the view is not told whether it worked.
     */
    override fun retireiPedido(comandaId: Int) {
        val request = RetirarPedidoRequest(comandaId)

        this.apiClient.retireiPedido(request, {
            if (it.sucesso) {
                System.out.print("sucesso")
            }
        }, {
            System.out.print("erro")
        })
    }

    /**
     * Like retireiPedido, this reports its result only to standard output.
     */
    override fun visualizarComprovante(comandaId: Int) {
        this.apiClient.visualizarComprovante(comandaId, {
            if (it.sucesso) {
                System.out.print("sucesso")
            }
        }, {
            System.out.print("erro")
        })
    }

    /**
     * Progress is shown before the call and hidden in both callbacks before any message appears.
     * The view is closed only after a successful upload.
     */
    override fun uploadImage(imageFile: File, comandaId: Int) {
        this.view?.showProgress(true)

        this.imageAvatar = imageFile
        this.apiClient.enviarComprovanteTransferencia(comandaId, this.imageAvatar!!, {
            this.view?.showProgress(false)

            if (it.sucesso) {
                this.view?.showSenakBarTop("Comprovante enviado com sucesso!", true, R.color.sucesso)
                this.view?.close()
            } else {
                this.view?.showSenakBarTop("Não foi possível enviar a foto. Por favor, tente novamente", false, R.color.erro)
            }
        }, {
            this.view?.showProgress(false)
            this.view?.showSenakBarTop("Não foi possível enviar a foto. Por favor, tente novamente", false, R.color.erro)
        })
    }

}
