/*
 * Shows a summary of the customer's orders, taken from a RetroLaGuapaResponse in the arguments
 * bundle, and passes its button clicks to an OnRetroLaGuapa listener. onCreate reads the data and
 * onCreateView inflates the layout. onViewCreated then fills and wires the views, so retro is
 * already set when the texts are written. The listener comes from newInstance or, after the
 * framework re-creates the page, from the host activity in onAttach.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse

class Retro5Fragment(var listener: OnRetroLaGuapa? = null) : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page the framework re-creates has no listener; the host activity takes its events.
        if (listener == null) listener = context as OnRetroLaGuapa
    }

    /**
     * Null until onCreate finds arguments; while it is null, the counts show 0 and the product
     * name is empty.
     */
    private var retro: RetroLaGuapaResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The cast is non-null, so arguments without a RetroLaGuapaResponse under "RETRO"
            // throw here.
            retro = it.getSerializable("RETRO") as RetroLaGuapaResponse
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txt_resumo).text = Html.fromHtml("<font color=#000000><b>Um resumo<br>do seu </font><font color=#CDAD78>2023</font>")
        requireView().findViewById<AppCompatTextView>(R.id.txt_nr_pedidos).text = Html.fromHtml("NÚMERO DE<br><b>PEDIDOS")
        requireView().findViewById<AppCompatTextView>(R.id.nr_pedidos).text = "${retro?.totalPedidosEfetuados?: 0}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_empanadas).text = Html.fromHtml("<b>EMPANADAS<br></b>PEDIDAS")
        requireView().findViewById<AppCompatTextView>(R.id.nr_empanadas).text = "${retro?.totalProdutosPedidos?: 0}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_produto).text = Html.fromHtml("PRODUTO<br><b>MAIS PEDIDO")
        // The uppercased name goes under a fixed first line, e.g. "EMPANADA\nCARNE"; a missing
        // product leaves "EMPANADA" and a line break.
        requireView().findViewById<AppCompatTextView>(R.id.mais_pedido).text = "EMPANADA\n${retro?.produtoMaisPedido?.nome?.uppercase()?: ""}"

        requireView().findViewById<RelativeLayout>(R.id.relative_share).setOnClickListener {
            // Shares the relative_print layout, not the button that was clicked.
            listener?.onShare(requireView().findViewById(R.id.relative_print))
        }
        requireView().findViewById<View>(R.id.bt_back).setOnClickListener {
            // Fixed page numbers, not relative to this page: back asks for 3, next for 5.
            listener?.onScrollPager(3)
        }
        requireView().findViewById<View>(R.id.bt_next).setOnClickListener {
            listener?.onScrollPager(5)
        }
        requireView().findViewById<ImageView>(R.id.bt_fechar).setOnClickListener {
            listener?.onFechar()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_retro5, container, false)
    }

    interface OnRetroLaGuapa {
        fun onScrollPager(page: Int)
        fun onFechar()
        fun onShare(relative: RelativeLayout)
    }
    companion object {
        /**
         * Only retro goes into the bundle; the listener is a constructor argument, lost on
         * re-creation, which onAttach covers.
         */
        @JvmStatic
        fun newInstance(retro: RetroLaGuapaResponse, listener: OnRetroLaGuapa) =
            Retro5Fragment(listener).apply {
                arguments = Bundle().apply {
                    putSerializable("RETRO", retro)
                }
            }
    }
}
