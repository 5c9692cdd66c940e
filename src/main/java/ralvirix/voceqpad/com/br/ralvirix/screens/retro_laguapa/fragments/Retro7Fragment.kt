/*
 * Shows a fixed page from fragment_retro7 that reads no data. Tapping the close image calls
 * OnRetroLaGuapa.onFechar on the listener. That listener is passed to newInstance, or is the host
 * activity when the framework re-creates the page; in that case onAttach casts the context, which
 * throws if the activity does not implement the interface.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import ralvirix.voceqpad.com.br.ralvirix.R

class Retro7Fragment(var listener: OnRetroLaGuapa? = null) : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page the framework re-creates has no listener; the host activity takes its events.
        if (listener == null) listener = context as OnRetroLaGuapa
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.bt_fechar).setOnClickListener {
            listener?.onFechar()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_retro7, container, false)
    }

    interface OnRetroLaGuapa {
        fun onFechar()
    }
    companion object {
        /**
         * Nothing goes into arguments, so after re-creation the close button relies on the
         * onAttach fallback.
         */
        @JvmStatic
        fun newInstance(listener: OnRetroLaGuapa) =
            Retro7Fragment(listener)
    }
}
