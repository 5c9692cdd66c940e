/*
 * Hides linear_fidelidade and card_retro in its home layout, then binds taps to
 * HomeDeliveryActivity for delivery, store pickup, ordering now, fidelidade and retro.
 * onViewCreated runs setup before initActions, and the two share nothing but the inflated view.
 * Every listener casts activity to HomeDeliveryActivity, so the fragment must be hosted there.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

class LaGuapaFragment : Fragment() {

    companion object {
        const val ARGUMENT_ESTABELECIMENTO = "CATEGORIAS"
        fun newInstance() = LaGuapaFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_la_guapa, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
        initActions()
    }

    /**
     * GONE also takes both views out of the layout pass, so the space they took goes to the views
     * around them.
     */
    private fun setup() {
        view!!.findViewById<LinearLayout>(R.id.linear_fidelidade).visibility = View.GONE
        view!!.findViewById<CardView>(R.id.card_retro).visibility = View.GONE
    }

    fun initActions() {

        view!!.findViewById<RelativeLayout>(R.id.view_delivery_pedir).setOnClickListener {
            (activity as HomeDeliveryActivity).pedirDelivery()
        }

        // In GiraffasFragment this tile opens the restaurant map. Here it calls retirarNaLoja and
        // stores no address.
        view!!.findViewById<RelativeLayout>(R.id.view_restaurants).setOnClickListener {
            (activity as HomeDeliveryActivity).retirarNaLoja()
        }

        view!!.findViewById<Button>(R.id.button_pedir_agora).setOnClickListener {
            (activity as HomeDeliveryActivity).btPedirAgora()
        }

        view!!.findViewById<RelativeLayout>(R.id.view_fidelidade).setOnClickListener {
            (activity as HomeDeliveryActivity).fidelidade()
        }

        // card_retro was set GONE in setup, and a GONE view gets no taps, so retro() only fires if
        // something makes the card visible again.
        view!!.findViewById<CardView>(R.id.card_retro).setOnClickListener {
            (activity as HomeDeliveryActivity).retro()
        }
    }
}
