/*
 * Lays out the home delivery screen. It places pickup and delivery cards into two containers,
 * choosing the layout by which AppEnum value matches the fixed app type, fills in the pickup text,
 * and sends taps on each card and shortcut to HomeDeliveryActivity. Four Lottie views play one
 * after another: onResume starts the coupons animation and gives every view an end listener, and
 * each end plays the view picked by the shared numberPlaying counter. onStop removes those
 * listeners and resets the counter, so the chain halts until the next onResume rebuilds it.
 * initView and initActions run from onViewCreated because both look up views through view!!.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

import android.animation.Animator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.AppEnum
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

class PimpollinaFragment : Fragment() {

    companion object {
        const val ARGUMENT_ESTABELECIMENTO = "CATEGORIAS"

        /**
         * Returns a fragment with no arguments bundle set.
         */
        fun newInstance(): PimpollinaFragment {
            return PimpollinaFragment()
        }
    }

    /**
     * Shared by all four animator listeners; holds the index of the next view to play. Cupons (0)
     * starts on resume, so it starts at 1 and is reset to 1 in onStop.
     */
    private var numberPlaying = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_pimpollina, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first, so any views the added cards bring in are already in the hierarchy
        // when initActions looks up its click targets.
        initView()
        initActions()
    }

    override fun onStop() {
        super.onStop()
        // onStop comes before onDestroyView, so view!! is still non-null here. Removing the
        // listeners keeps an animation that ends after the stop from starting the next one.
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_cupons)
            .removeAllAnimatorListeners()
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_fale_conosco)
            .removeAllAnimatorListeners()
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_notificacoes)
            .removeAllAnimatorListeners()
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_pedidos)
            .removeAllAnimatorListeners()
        numberPlaying = 1
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume. initLoading clears old listeners first, so listeners do not
        // pile up across stop and resume cycles.
        initLotties()
    }

    /**
     * All six card variants are inflated on every call, but each branch attaches only some of
     * them.
     */
    fun initView() {
        val cardBalcao = layoutInflater.inflate(R.layout.card_balcao, null)
        val cardDelivery = layoutInflater.inflate(R.layout.card_delivery, null)
        val cardBalcaoInvertido = layoutInflater.inflate(R.layout.card_balcao_invertido, null)
        val cardDeliveryInvertido = layoutInflater.inflate(R.layout.card_delivery_invertido, null)
        val cardBalcaoSemImagem = layoutInflater.inflate(R.layout.card_balcao_sem_imagem, null)
        val cardDeliverySemImagem = layoutInflater.inflate(R.layout.card_delivery_sem_imagem, null)
        layoutInflater.inflate(R.layout.card_kilo, null)

        // "140" is this build's app type, matched against the AppEnum values
        if ("140" == AppEnum.ComerBem.value.toString()) {
            // ComerBem puts the delivery card in card1 and the pickup card in card2.
            view!!.findViewById<RelativeLayout>(R.id.card1).addView(cardDelivery)
            view!!.findViewById<RelativeLayout>(R.id.card2).addView(cardBalcao)
            // This is called after the cards are attached, because its lookups go through the
            // fragment's view.
            setTextBalcao()
        } else if ("140" == AppEnum.FestivalSopas.value.toString()
            || "140" == AppEnum.NewsLanchonete.value.toString()
            || "140" == AppEnum.Metta.value.toString()
            || "140" == AppEnum.NouRestaurante.value.toString()
        ) {
            // These four types use the inverted layouts, still with delivery in card1.
            view!!.findViewById<RelativeLayout>(R.id.card1).addView(cardDeliveryInvertido)
            view!!.findViewById<RelativeLayout>(R.id.card2).addView(cardBalcaoInvertido)
            setTextBalcaoInvertido()
        } else {
            // Any other type swaps the order: pickup goes in card1 and delivery in card2.
            view!!.findViewById<RelativeLayout>(R.id.card2).addView(cardDelivery)
            view!!.findViewById<RelativeLayout>(R.id.card1).addView(cardBalcao)
            setTextBalcao()
        }

        // This if stands apart from the chain above, so for Joyjuice the image-less cards are
        // added next to the cards the chain already put in each container.
        if ("140" == AppEnum.Joyjuice.value.toString()) {
            view!!.findViewById<RelativeLayout>(R.id.card1).addView(cardDeliverySemImagem)
            view!!.findViewById<RelativeLayout>(R.id.card2).addView(cardBalcaoSemImagem)
            setTextBalcaoSemImagem()
        }
    }

    private fun setTextBalcao() {
        // getString never returns null, so this really tests whether the second-line string is
        // empty. When it is empty, only text_retirar0 shows, holding the first-line text.
        // Otherwise the two-line layout shows both strings and text_retirar0 is hidden.
        if (getString(R.string.home_retirar_loja_segunda_linha).isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.linear_textos_retirar).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.text_retirar0).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.text_retirar0).text = getString(R.string.home_retirar_loja)
        } else {
            view!!.findViewById<LinearLayout>(R.id.linear_textos_retirar).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.text_retirar0).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.text_retirar1).text = getString(R.string.home_retirar_loja)
            view!!.findViewById<TextView>(R.id.text_retirar2).text =
                getString(R.string.home_retirar_loja_segunda_linha)
        }
    }

    private fun setTextBalcaoInvertido() {
        // This follows the same one-line or two-line rule as setTextBalcao, using the inverted
        // card's ids.
        if (getString(R.string.home_retirar_loja_segunda_linha).isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.linear_textos_retirar_invertido).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.text_retirar_invertido0).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.text_retirar_invertido0).text =
                getString(R.string.home_retirar_loja)
        } else {
            view!!.findViewById<LinearLayout>(R.id.linear_textos_retirar_invertido).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.text_retirar_invertido0).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.text_retirar_invertido1).text =
                getString(R.string.home_retirar_loja)
            view!!.findViewById<TextView>(R.id.text_retirar_invertido2).text =
                getString(R.string.home_retirar_loja_segunda_linha)
        }
    }

    private fun setTextBalcaoSemImagem() {
        // This follows the same rule again, using the image-less card's ids.
        if (getString(R.string.home_retirar_loja_segunda_linha).isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.linear_textos_retirar_sem_imagem).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.text_retirar_sem_imagem0).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.text_retirar_sem_imagem0).text =
                getString(R.string.home_retirar_loja)
        } else {
            view!!.findViewById<LinearLayout>(R.id.linear_textos_retirar_sem_imagem).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.text_retirar_sem_imagem0).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.text_retirar_sem_imagem1).text =
                getString(R.string.home_retirar_loja)
            view!!.findViewById<TextView>(R.id.text_retirar_sem_imagem2).text =
                getString(R.string.home_retirar_loja_segunda_linha)
        }
    }

    /**
     * Every listener casts activity to HomeDeliveryActivity, so if the fragment has another host,
     * a tap throws ClassCastException. For Joyjuice, the pickup and delivery taps use the
     * image-less ids, which match the cards initView adds for that type.
     */
    fun initActions() {
        if ("140" == AppEnum.Joyjuice.value.toString()) {
            view!!.findViewById<RelativeLayout>(R.id.view_retirar_loja_sem_imagem)
                .setOnClickListener {
                    (activity as HomeDeliveryActivity).retirarNaLoja()
                }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.view_retirar_loja).setOnClickListener {
                (activity as HomeDeliveryActivity).retirarNaLoja()
            }
        }

        if ("140" == AppEnum.Joyjuice.value.toString()) {
            view!!.findViewById<RelativeLayout>(R.id.view_pedir_delivery_sem_imagem)
                .setOnClickListener {
                    (activity as HomeDeliveryActivity).pedirDelivery()
                }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.view_pedir_delivery).setOnClickListener {
                (activity as HomeDeliveryActivity).pedirDelivery()
            }
        }

        // The four shortcut rows are wired the same way for every app type.
        view!!.findViewById<LinearLayout>(R.id.view_cupons).setOnClickListener {
            (activity as HomeDeliveryActivity).cupons()
        }

        view!!.findViewById<LinearLayout>(R.id.view_fale_conosco).setOnClickListener {
            (activity as HomeDeliveryActivity).faleConosco()
        }

        view!!.findViewById<LinearLayout>(R.id.view_notificacoes).setOnClickListener {
            (activity as HomeDeliveryActivity).notificacoes()
        }

        view!!.findViewById<LinearLayout>(R.id.view_pedidos).setOnClickListener {
            (activity as HomeDeliveryActivity).meusPedidos()
        }
    }

    private fun initLotties() {
        // Coupons is the only view started directly. The other three play only when the
        // end-listener chain reaches them.
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_cupons).let { cuponsView ->
            initLoading(cuponsView)
        }

        // For coupons, setAnimation follows initLoading, while for the others it comes first.
        // initLoading changes only alpha, visibility and listeners, so this order does not change
        // the result.
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_cupons)
            .setAnimation(R.raw.meuscupons)
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_cupons)
            .playAnimation()

        view!!.findViewById<LottieAnimationView>(R.id.animation_view_fale_conosco)
            .setAnimation(R.raw.faleconosco)
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_fale_conosco)
            .let { faleConoscoView ->
                initLoading(faleConoscoView)
            }

        view!!.findViewById<LottieAnimationView>(R.id.animation_view_notificacoes)
            .setAnimation(R.raw.notificacoes)
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_notificacoes)
            .let { notificacoesView ->
                initLoading(notificacoesView)
            }

        view!!.findViewById<LottieAnimationView>(R.id.animation_view_pedidos)
            .setAnimation(R.raw.meus_pedidos)
        view!!.findViewById<LottieAnimationView>(R.id.animation_view_pedidos).let { pedidosView ->
            initLoading(pedidosView)
        }
    }

    fun initLoading(lottienView: LottieAnimationView) {
        // The view is made fully opaque and visible before its listeners are replaced. Clearing
        // first means repeated calls leave exactly one listener added by this method.
        lottienView.alpha = 1F
        lottienView.visibility = View.VISIBLE

        lottienView.removeAllAnimatorListeners()

        // Each finished animation triggers the next one, cycling through the four views
        lottienView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                Log.i("LOG", "onAnimationRepeat")
            }

            override fun onAnimationEnd(animation: Animator) {
                // Here is a trace from a resume with numberPlaying 1. When coupons ends, it plays
                // 1 (fale conosco) and the counter becomes 2. When fale conosco ends, it plays 2
                // and the counter becomes 3. When notificacoes ends, it plays 3 through else
                // (pedidos), and the counter reaches 4 and wraps to 0. When pedidos ends, it plays
                // 0 (coupons) and the counter becomes 1.
                playLottie(numberPlaying)
                ++numberPlaying
                if (numberPlaying == 4)
                    numberPlaying = 0
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    private fun playLottie(number: Int) {
        // The else branch covers 3 (pedidos) and also any value outside 0..2.
        when (number) {
            0 -> {
                view!!.findViewById<LottieAnimationView>(R.id.animation_view_cupons)
                    .playAnimation()
            }
            1 -> {
                view!!.findViewById<LottieAnimationView>(R.id.animation_view_fale_conosco)
                    .playAnimation()
            }
            2 -> {
                view!!.findViewById<LottieAnimationView>(R.id.animation_view_notificacoes)
                    .playAnimation()
            }
            else -> {
                view!!.findViewById<LottieAnimationView>(R.id.animation_view_pedidos)
                    .playAnimation()
            }
        }
    }

}
