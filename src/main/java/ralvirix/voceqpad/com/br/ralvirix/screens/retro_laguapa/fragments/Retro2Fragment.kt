/*
 * Shows the page with the total of products ordered, plus back, next, close and share buttons that
 * only forward events to the listener. newInstance puts the response in the arguments and passes
 * the listener to the constructor. onCreate reads the response, so onViewCreated can fill the
 * count. onAttach takes the host context as listener when none was passed.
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
import kotlinx.android.synthetic.main.fragment_retro2.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse

class Retro2Fragment(var listener: OnRetroLaGuapa? = null): Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page the framework re-creates has no listener; the host activity takes its events.
        if (listener == null) listener = context as OnRetroLaGuapa
    }

    private var retro: RetroLaGuapaResponse? = null


    /**
     * Nested in Retro2Fragment, this interface is a distinct type from the same-named interfaces
     * of the other pages, so a host serving several pages must implement each one.
     */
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
        return inflater.inflate(R.layout.fragment_retro2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing response or total shows 0 rather than an empty field.
        txt_nr_pedidos.text = (retro?.totalProdutosPedidos ?: 0).toString()

        relative_share.setOnClickListener {
            // The listener receives relative_print rather than the tapped relative_share view.
            listener?.onShare(relative_print)
        }

        // Page indices are absolute: back asks for 0 and next for 2, and the listener decides how
        // to get there.
        bt_back.setOnClickListener { listener?.onScrollPager(0) }
        bt_next.setOnClickListener { listener?.onScrollPager(2) }
        bt_fechar.setOnClickListener { listener?.onFechar() }
    }

    companion object {

        private const val ARG_RETRO = "RETRO"

        @JvmStatic
        fun newInstance(
                retro: RetroLaGuapaResponse,
                listener: OnRetroLaGuapa
        ) =
                Retro2Fragment(listener).apply {
                    val args = Bundle().apply {
                        putSerializable(ARG_RETRO, retro)
                    }
                    arguments = args
                }
    }
}
