/*
 * Shows the opening page of a pager sequence: it greets the signed-in user by name in bold and
 * asks the listener to move to page 1 when its button is tapped. newInstance stores the response
 * in the arguments bundle and hands the listener to the constructor. onCreate reads the response
 * back before any view exists.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_retro1.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

class Retro1Fragment(var listener: OnRetroLaGuapa? = null): Fragment() {

    /**
     * When no listener was given, the host context must implement this class's own OnRetroLaGuapa,
     * or the cast throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page the framework re-creates has no listener; the host activity takes its events.
        if (listener == null) listener = context as OnRetroLaGuapa
    }

    private var retro: RetroLaGuapaResponse? = null


    interface OnRetroLaGuapa {
        fun onScrollPager(page: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is non-null, so a bundle without the RETRO entry throws here; newInstance
            // always supplies it.
            retro = it.getSerializable(ARG_RETRO) as RetroLaGuapaResponse
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_retro1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val usuario = AutenticacaoHelper.obterUsuario(context)

        // A null nome becomes an empty string, leaving an empty bold span in the greeting.
        txt_nome.text = Html.fromHtml("Que tal relembrar o que passamos juntos esse ano, <b>${usuario.nome ?: ""}</b>?")

        relative_vamosla.setOnClickListener {
            listener?.onScrollPager(1)
        }
    }

    companion object {

        private const val ARG_RETRO = "RETRO"

        @JvmStatic
        fun newInstance(
                retro: RetroLaGuapaResponse,
                listener: OnRetroLaGuapa
        ) =
                Retro1Fragment(listener).apply {
                    val args = Bundle().apply {
                        putSerializable(ARG_RETRO, retro)
                    }
                    arguments = args
                }
    }
}
