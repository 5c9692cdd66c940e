/*
 * Wires the buttons and tiles of its home layout to HomeDeliveryActivity actions: store pickup,
 * delivery, the restaurant map, vouchers and contact. The fragment draws nothing of its own beyond
 * inflating fragment_giraffas. Every listener casts activity to HomeDeliveryActivity, so the
 * fragment only works inside that activity.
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
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class GiraffasFragment : Fragment() {

    companion object {
        const val ARGUMENT_ESTABELECIMENTO = "CATEGORIAS"
        fun newInstance() = GiraffasFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_giraffas, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set here rather than in onCreateView because initActions reads the view
        // property, which is only set once onCreateView has returned.
        initActions()
    }

    fun initActions() {

        view!!.findViewById<LinearLayout>(R.id.btn_retirar_loja).setOnClickListener {
            (activity as HomeDeliveryActivity).retirarNaLoja()
            // Runs after retirarNaLoja returns and passes null to SharedLocalBD as the selected
            // address, using the fragment's context.
            SharedLocalBD.setEnderecoSelecionado(context, null)
        }

        view!!.findViewById<LinearLayout>(R.id.btn_pedir_delivery).setOnClickListener {
            (activity as HomeDeliveryActivity).pedirDelivery()
        }

        view!!.findViewById<RelativeLayout>(R.id.view_restaurants).setOnClickListener {
            (activity as HomeDeliveryActivity).showRestaurantMap()
        }

        view!!.findViewById<RelativeLayout>(R.id.view_cupom).setOnClickListener {
            (activity as HomeDeliveryActivity).validateGoToVouchers()
        }

        view!!.findViewById<RelativeLayout>(R.id.view_fale_conosco).setOnClickListener {
            (activity as HomeDeliveryActivity).faleConosco()
        }
    }
}
