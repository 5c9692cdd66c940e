/*
 * Shows the screen for a rejected order, built from a serialized PedidoResponse passed in the
 * fragment's arguments. newInstance stores the response in a Bundle, and onAttach reads it back
 * and takes the host activity as the retry callback. Both fields are set before onViewCreated
 * runs. onViewCreated then calls initViews, which picks a title and a looping Lottie animation
 * from the failure code, sets the reason text and wires the retry and exit buttons. It then calls
 * loadDados, which fills in the establishment name and logo.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoFalhaPedidoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.contrato.TentarNovamentePedido
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class ComprovanteNegadoFragment : Fragment() {
    private var pedidoResponde: PedidoResponse? = null
    private var listern: TentarNovamentePedido? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comprovante_negado, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.initViews()
        this.loadDados()
    }

    /**
     * Copies the establishment name and logo URL into the header views; a missing response or
     * establishment passes null through the safe calls instead of failing here.
     */
    private fun loadDados() {
        view!!.findViewById<TextView>(R.id.text_nome_estabelecimento).text = this.pedidoResponde?.estabelecimento?.nome
        UIUtil(this.activity!!).showImageFromPath(view!!.findViewById(R.id.iv_icone_estabelecimento), this.pedidoResponde?.estabelecimento?.urlLogo)
    }

    /**
     * Needs the view from onCreateView and the response from onAttach, which is why onViewCreated
     * calls it and not an earlier lifecycle method.
     */
    private fun initViews() {
        val tipoFalha: Int? = this.pedidoResponde?.tipoFalhaPedido

        // Each branch maps a group of failure codes to one animation and title. For example, a
        // code equal to pagamentoTicket.value plays R.raw.cartao_negado and sets the title
        // "TRANSAÇÃO NEGADA PELO CARTÃO".
        if (tipoFalha == TipoFalhaPedidoEnum.nenhum.value ||
                tipoFalha == TipoFalhaPedidoEnum.adicionarPedidoJones.value ||
                tipoFalha == TipoFalhaPedidoEnum.ativarPedidoJones.value ||
                tipoFalha == TipoFalhaPedidoEnum.erroGenerico.value) {
            initLoading(view!!.findViewById(R.id.animation_view_icon), R.raw.order)
            view!!.findViewById<TextView>(R.id.tx_title).text = "FALHA NO ENVIO DO PEDIDO"
        } else if (tipoFalha == TipoFalhaPedidoEnum.valorIncorretoProdutosJones.value) {
            initLoading(view!!.findViewById(R.id.animation_view_icon), R.raw.order)
            view!!.findViewById<TextView>(R.id.tx_title).text = "DIVERGÊNCIA DE PREÇOS COM A LOJA"
        } else if (tipoFalha == TipoFalhaPedidoEnum.pagamentoAcimaValorMaximo.value) {
            initLoading(view!!.findViewById(R.id.animation_view_icon), R.raw.blacklist)
            view!!.findViewById<TextView>(R.id.tx_title).text = "TRANSAÇÃO NEGADA POR PROTOCOLO DE SEGURANÇA"
        } else if (tipoFalha == TipoFalhaPedidoEnum.tipoPagamentoDeliveryPresencialNaoEncontrado.value ||
                tipoFalha == TipoFalhaPedidoEnum.tipoPagamentoNaoEncontrado.value ||
                tipoFalha == TipoFalhaPedidoEnum.cartaoNaoEncontrado.value ||
                tipoFalha == TipoFalhaPedidoEnum.pagamentoVoceQPad.value ||
                tipoFalha == TipoFalhaPedidoEnum.pagamentoTransferenciaBancaria.value ||
                tipoFalha == TipoFalhaPedidoEnum.pagamentoPresencial.value) {
            initLoading(view!!.findViewById(R.id.animation_view_icon), R.raw.cartao_negado)
            view!!.findViewById<TextView>(R.id.tx_title).text = "NÃO CONSEGUIMOS EFETUAR SEU PAGAMENTO"
        } else if (tipoFalha == TipoFalhaPedidoEnum.estabelecimentoNaoIntegraCartaoCredito.value ||
                tipoFalha == TipoFalhaPedidoEnum.estabelecimentoNaoIntegraTicket.value ||
                tipoFalha == TipoFalhaPedidoEnum.estabelecimentoNaoIntegraAlelo.value ||
                tipoFalha == TipoFalhaPedidoEnum.estabelecimentoNaoIntegraVisaCheckout.value) {
            initLoading(view!!.findViewById(R.id.animation_view_icon), R.raw.cartao_negado)
            view!!.findViewById<TextView>(R.id.tx_title).text = "FORMA DE PAGAMENTO NÃO ACEITA NA LOJA"
        } else if (tipoFalha == TipoFalhaPedidoEnum.pagamentoAlelo.value ||
                tipoFalha == TipoFalhaPedidoEnum.pagamentoTicket.value ||
                tipoFalha == TipoFalhaPedidoEnum.pagamentoMundiPagg.value ||
                tipoFalha == TipoFalhaPedidoEnum.pagamentoSoftwareExpress.value) {
            initLoading(view!!.findViewById(R.id.animation_view_icon), R.raw.cartao_negado)
            view!!.findViewById<TextView>(R.id.tx_title).text = "TRANSAÇÃO NEGADA PELO CARTÃO"
        } else {
            initLoading(view!!.findViewById(R.id.animation_view_icon), R.raw.cartao_negado)
            view!!.findViewById<TextView>(R.id.tx_title).text = "NÃO CONSEGUIMOS EFETUAR SEU PAGAMENTO"
        }

        // The retry goes to the host activity registered in onAttach; the fragment does not resend
        // the order itself.
        view!!.findViewById<TextView>(R.id.textview_tentar_novamente).setOnClickListener {
            this.listern?.tentarNovamente()
        }

        view!!.findViewById<ImageView>(R.id.imageview_bt_sair).setOnClickListener {
            this.activity?.onBackPressed()
        }

        // The reason text starts as the payment error message. It is then replaced by the
        // orientation text when that text is non-empty, so a response with both shows only the
        // orientation.
        if (this.pedidoResponde?.erroPagamento != null) {
            this.pedidoResponde?.erroPagamento?.mensagem

            view!!.findViewById<TextView>(R.id.tx_motivo).text = this.pedidoResponde?.erroPagamento?.mensagem!!

            if (!this.pedidoResponde?.erroPagamento?.orientacao.isNullOrEmpty()) {
                view!!.findViewById<TextView>(R.id.tx_motivo).text = this.pedidoResponde?.erroPagamento?.orientacao!!
            }
        }
    }

    /**
     * Resets the view to fully visible and removes earlier listeners before adding a new one, so
     * calling this again on the same view does not stack restart listeners. Restarting from
     * onAnimationEnd makes the animation loop until the view goes away.
     */
    fun initLoading(lottienView: LottieAnimationView, animation: Int) {
        lottienView.alpha = 1f
        lottienView.visibility = View.VISIBLE
        lottienView.removeAllAnimatorListeners()
        lottienView.setAnimation(animation)
        lottienView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                Log.i("LOG", "onAnimationRepeat")
            }
            override fun onAnimationEnd(animation: Animator) {
                // Restart so the animation keeps looping
                lottienView.playAnimation()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        lottienView.playAnimation()
    }

    /**
     * Runs before onCreateView, so the response and listener are ready by the time the views are
     * filled. A host that does not implement TentarNovamentePedido fails here with
     * ClassCastException, so this fragment can only be attached to activities that offer a retry.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.pedidoResponde = arguments?.getSerializable(ComprovanteActivity.PEDIDO_RESPONSE) as PedidoResponse

        if (context is TentarNovamentePedido) {
            this.listern = context
        } else {
            throw ClassCastException()
        }
    }

    companion object {
        /**
         * Creating the fragment this way puts the response under
         * ComprovanteActivity.PEDIDO_RESPONSE, the key onAttach reads back.
         */
        fun newInstance(pedidoResponde: PedidoResponse): ComprovanteNegadoFragment {
            val fragment = ComprovanteNegadoFragment()
            val bundle = Bundle()
            bundle.putSerializable(ComprovanteActivity.PEDIDO_RESPONSE, pedidoResponde)
            fragment.arguments = bundle

            return fragment
        }
    }
}
