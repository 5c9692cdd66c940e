/*
 * Shows the page with the total of orders placed, plus back, next, close and share buttons that
 * forward events to the listener. newInstance stores the response in the arguments and passes the
 * listener to the constructor. onCreate restores the response before onViewCreated fills the
 * count. A page re-created without a listener takes the host context instead.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_retro4.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse

/**
 * All constructor parameters have defaults, so a no-argument constructor exists and leaves
 * listener null until onAttach.
 */
class Retro4Fragment(var listener: OnRetroLaGuapa? = null): Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page the framework re-creates has no listener; the host activity takes its events.
        if (listener == null) listener = context as OnRetroLaGuapa
    }

    private var retro: RetroLaGuapaResponse? = null


    interface OnRetroLaGuapa {
        fun onScrollPager(page: Int)
        fun onFechar()
        fun onShare(relative: RelativeLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            retro = it.getSerializable(ARG_RETRO) as RetroLaGuapaResponse
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_retro4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing response or total shows 0.
        txt_nr.text = (retro?.totalPedidosEfetuados ?: 0).toString()

        relative_share.setOnClickListener {
            // The listener receives relative_print rather than the tapped share view.
            listener?.onShare(relative_print)
        }

        bt_back.setOnClickListener { listener?.onScrollPager(2) }
        // Next asks for page 4; indices go to the listener unchecked, so it must accept that
        // value.
        bt_next.setOnClickListener { listener?.onScrollPager(4) }
        bt_fechar.setOnClickListener { listener?.onFechar() }
    }

    companion object {

        private const val ARG_RETRO = "RETRO"

        @JvmStatic
        fun newInstance(
                retro: RetroLaGuapaResponse,
                listener: OnRetroLaGuapa
        ) =
                Retro4Fragment(listener).apply {
                    val args = Bundle().apply {
                        putSerializable(ARG_RETRO, retro)
                    }
                    arguments = args
                }
    }
}
