/*
 * Builds the delivery home menu by inflating three card layouts into the slots card1, card2 and
 * card3 and sending taps on them and on the order-delivery view to the hosting
 * HomeDeliveryActivity. All work runs from onViewCreated through initView, because it relies on
 * requireView.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

class DeliveryFragment : Fragment() {

    companion object {
        fun newInstance(): DeliveryFragment {
            return DeliveryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    fun initView() {
        // the loyalty card is inflated but not attached to any card slot
        layoutInflater.inflate(R.layout.card_home_delivery_fidelidade, null)
        // Inflating with a null parent drops the card root's layout_ attributes, so addView places
        // each card with the slot's default wrap_content parameters.
        val cardPedidos = layoutInflater.inflate(R.layout.card_home_delivery_pedidos, null)
        val cardCupons = layoutInflater.inflate(R.layout.card_home_delivery_cupons, null)
        val cardFaleConosco = layoutInflater.inflate(R.layout.card_home_delivery_fale_conosco, null)
        /*
         * ****************************************
         * Set each card individually
           * ****************************************
         */
        requireView().findViewById<RelativeLayout>(R.id.card1).addView(cardCupons)
        // The slot order here must match the listeners below: card1 holds coupons, card2 contact
        // and card3 orders, so moving one card without its listener mismatches content and action.
        requireView().findViewById<RelativeLayout>(R.id.card2).addView(cardFaleConosco)
        requireView().findViewById<RelativeLayout>(R.id.card3).addView(cardPedidos)


        // Each listener casts activity to HomeDeliveryActivity, which throws ClassCastException
        // under any other host.
        requireView().findViewById<RelativeLayout>(R.id.card1).setOnClickListener { view: View -> (activity as HomeDeliveryActivity).cupons() }
        requireView().findViewById<RelativeLayout>(R.id.card2).setOnClickListener { view: View -> (activity as HomeDeliveryActivity).faleConosco() }
        requireView().findViewById<RelativeLayout>(R.id.card3).setOnClickListener { view: View -> (activity as HomeDeliveryActivity).meusPedidos() }

        requireView().findViewById<RelativeLayout>(R.id.view_pedir_delivery).setOnClickListener {
            (activity as HomeDeliveryActivity).pedirDelivery()
        }
    }

    private fun setupLayout() {
    }

}
