/*
 * Declares the MVP contract between an address screen and its presenter. The view side lists what
 * the presenter may ask the screen to show: address lists, progress, snackbar messages, validation
 * and postal-code results, and showcase menus and establishments. The listener side lists the
 * actions the screen may ask the presenter to run.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa

import android.location.Location
import androidx.annotation.ColorInt
import java.util.ArrayList
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface EnderecoComMapaContract {
    interface EnderecoComMapaView : View {
        fun showEnderecos(listaEnderecos: ArrayList<Endereco>)
        fun setCardapioQRCodeListener(item: Estabelecimento)
        /**
         * color defaults to null, so callers can pass only the message and success flag.
         */
        fun showSenakBarTop(msg: String, sucess: Boolean, @ColorInt color: Int? = null)
        fun showProgress(show: Boolean)
        fun hideLoading()
        fun showEnderecoValido(valido: Boolean, endereco: Endereco)
        fun showEnderecoBuscaCep(endereco: Endereco)
        /**
         * index is the position the presenter received in excluirEndereco, returned so the screen
         * can remove that entry.
         */
        fun excluirEnderecoSucesso(item: Endereco, index: Int)
        fun showCardapioVitrine(categorias: ArrayList<CategoriaVitrine>)
        fun showEstabelecimentosVitrine(estabelecimentos: ArrayList<EstabelecimentoVitrine>)
    }

    /**
     * Ties the presenter to a view type T through Presenter.
     */
    interface EnderecoComMapaListener<T : View> : Presenter<T> {
        fun loadEnderecos()
        fun getAddressByCurrentLocation(location: Location)
        fun validarEndereco(restauranteId: Int, endereco: Endereco)
        fun excluirEndereco(item: Endereco, index: Int)
        fun buscarCep(cep: String)

    }
}
