/*
 * Shows the page for the product ordered most: its name, upper-cased after a fixed prefix, and its
 * image, plus back, next, close and share buttons that forward events to the listener. newInstance
 * stores the response in the arguments and onCreate reads it back. onViewCreated then draws from
 * that field. The listener comes from the constructor or, when absent, from the host context in
 * onAttach.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_retro3.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class Retro3Fragment(var listener: OnRetroLaGuapa? = null): Fragment() {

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
            // The cast is non-null, so a bundle without the RETRO entry throws; fragments built
            // through newInstance always carry it.
            retro = it.getSerializable(ARG_RETRO) as RetroLaGuapaResponse
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_retro3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Locale.ROOT keeps the upper-casing the same whatever the device language; a missing
        // product or name leaves only the prefix and a trailing space.
        txt_nome.text = "EMPANADA ${(retro?.produtoMaisPedido?.nome ?: "").toUpperCase(Locale.ROOT)}"

        txt_voce.text = Html.fromHtml("O <b>mais pedido</b><br>por você foi...")

        // The path reaches UIUtil unchanged, and is null when the response or product is missing.
        UIUtil(requireContext()).showImageFromPath(img_produto, retro?.produtoMaisPedido?.imagem)

        relative_share.setOnClickListener {
            // The listener receives relative_print rather than the tapped share view.
            listener?.onShare(relative_print)
        }

        // Back asks for page 1 and next for page 3, one index either side.
        bt_back.setOnClickListener { listener?.onScrollPager(1) }
        bt_next.setOnClickListener { listener?.onScrollPager(3) }
        bt_fechar.setOnClickListener { listener?.onFechar() }
    }

    companion object {

        private const val ARG_RETRO = "RETRO"

        @JvmStatic
        fun newInstance(
                retro: RetroLaGuapaResponse,
                listener: OnRetroLaGuapa
        ) =
                Retro3Fragment(listener).apply {
                    val args = Bundle().apply {
                        putSerializable(ARG_RETRO, retro)
                    }
                    arguments = args
                }
    }
}
