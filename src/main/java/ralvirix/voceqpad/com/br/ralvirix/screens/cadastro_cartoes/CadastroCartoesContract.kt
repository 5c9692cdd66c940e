/*
 * Calls go both ways: the screen hands the presenter a card number, an expiry or filled requests,
 * and the presenter answers through the view methods, including hiding or showing the birth-date
 * field. Credit cards go through obterAccessToken, which takes the same two requests and
 * showProgress flag that the registration taking the token needs. Ticket cards use cadastrarTicket
 * alone.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoCreditoEVrMundiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoCreditoEVrRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoTicket
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * Defines how the card registration screen and its presenter interact.
 */
interface CadastroCartoesContract {

    interface UserView : View {
        fun setLayout()
        fun showProgress(show: Boolean)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun cadastroSucesso()
        /**
         * Nullable, so the view must cope with no list at all.
         */
        fun showBandeiras(bandeiras: ArrayList<String>?)
        fun hideDataNascimento()
        fun showDataNascimento()
        fun setBandeiraErro()
    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun verificarBandeira(numero: String)
        fun obterAccessToken(cardMundi: CadastrarCartaoCreditoEVrMundiRequest, card: CadastrarCartaoCreditoEVrRequest, showProgress: Boolean)
        fun cadastrarCartaoMundiPaggi(accessToken: String, cardMundi: CadastrarCartaoCreditoEVrMundiRequest, card: CadastrarCartaoCreditoEVrRequest, showProgress: Boolean)
        fun cadastrarTicket(cadastrarCartaoTicket: CadastrarCartaoTicket)
        fun obterBandeirasDisponiveis()
        fun setDefault()
        fun setMaster()
        fun setVisa()
        fun setTicket()
        fun setVr()
        fun setHiper()
        fun setSodexo()
        fun setAlelo()
        fun setAmex()
        fun setBen()
        fun setDiners()
        fun setElo()
        fun setFlash()
        fun getFundoCartao(): String
        /**
         * Takes the expiry as typed and returns whether it is accepted.
         */
        fun verificarData(validade: String): Boolean
        fun getTextoCartao(): String
        fun getTipoBandeira(): Int
        fun getBandeira(): String
        fun getImgCartao(): Int
    }
}
