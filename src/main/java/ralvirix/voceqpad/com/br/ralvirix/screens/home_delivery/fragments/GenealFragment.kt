/*
 * Fills the four card slots of the delivery home screen with inflated card layouts and sends taps
 * on them to the hosting HomeDeliveryActivity. onViewCreated calls initView before initActions, so
 * the cards already sit inside their slots when initActions looks up its view ids. A string
 * resource decides which slot gets the double card. Each tap passes another string resource and a
 * TipoAcaoGeneal value on to genealCard. The fragment must be hosted by HomeDeliveryActivity,
 * because every listener casts activity to that class.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.geneal_info_imagem.TipoAcaoGeneal
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

class GenealFragment : Fragment() {

    companion object {

        const val ARGUMENT_ESTABELECIMENTO = "CATEGORIAS"
        /**
         * Returns a fresh fragment with no arguments set.
         */
        fun newInstance() = GenealFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_geneal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initActions()
    }

    /**
     * Each card is inflated with no parent, so its root layout params are dropped and addView
     * gives it the slot's default params. A view can have only one parent, so each inflated card
     * goes into at most one slot.
     */
    fun initView() {

        val view1 = layoutInflater.inflate(R.layout.card_geneal1, null)
        val view2 = layoutInflater.inflate(R.layout.card_geneal2, null)
        val view3 = layoutInflater.inflate(R.layout.card_geneal3, null)
        val viewDuplo = layoutInflater.inflate(R.layout.card_geneal_duplo, null)

        // view!! holds because this runs from onViewCreated. Called before onCreateView returns,
        // or after the view is destroyed, it throws.
        val card1 = view!!.findViewById<RelativeLayout>(R.id.card1)
        val card2 = view!!.findViewById<RelativeLayout>(R.id.card2)
        val card3 = view!!.findViewById<RelativeLayout>(R.id.card3)
        val card4 = view!!.findViewById<RelativeLayout>(R.id.card4)

        // The resource holds the slot (1-4) of the double card; any other value leaves it out
        when(getString(R.string.geneal_posicao_botao_duplo)){
            "1" -> {
                card1.addView(viewDuplo)
                card2.addView(view1)
                card3.addView(view2)
                card4.addView(view3)
            }
            "2" -> {
                card1.addView(view1)
                card2.addView(viewDuplo)
                card3.addView(view2)
                card4.addView(view3)
            }
            "3" -> {
                card1.addView(view1)
                card2.addView(view2)
                card3.addView(viewDuplo)
                card4.addView(view3)
            }
            "4" -> {
                card1.addView(view1)
                card2.addView(view2)
                card3.addView(view3)
                card4.addView(viewDuplo)
            }
            else -> {
                card1.addView(view1)
                card2.addView(view2)
                card3.addView(view3)
            }
        }
    }

    /**
     * Each tap hands genealCard the card's action string resource and the matching TipoAcaoGeneal
     * value. CARD_DIREITA and CARD_ESQUERDA go with the two buttons btn_card_direita and
     * btn_card_esquerda.
     */
    fun initActions() {

        view!!.findViewById<RelativeLayout>(R.id.view_card1).setOnClickListener {
            (activity as HomeDeliveryActivity).genealCard(getString(R.string.geneal_card1_acao), TipoAcaoGeneal.CARD1.value)
        }

        view!!.findViewById<RelativeLayout>(R.id.view_card2).setOnClickListener {
            (activity as HomeDeliveryActivity).genealCard(getString(R.string.geneal_card2_acao), TipoAcaoGeneal.CARD2.value)
        }

        view!!.findViewById<RelativeLayout>(R.id.view_card3).setOnClickListener {
            (activity as HomeDeliveryActivity).genealCard(getString(R.string.geneal_card3_acao), TipoAcaoGeneal.CARD3.value)
        }

        view!!.findViewById<LinearLayout>(R.id.btn_card_direita).setOnClickListener {
            (activity as HomeDeliveryActivity).genealCard(getString(R.string.geneal_card_direita_acao), TipoAcaoGeneal.CARD_DIREITA.value)
        }

        view!!.findViewById<LinearLayout>(R.id.btn_card_esquerda).setOnClickListener {
            (activity as HomeDeliveryActivity).genealCard(getString(R.string.geneal_card_esquerda_acao), TipoAcaoGeneal.CARD_ESQUERDA.value)
        }
    }
}
