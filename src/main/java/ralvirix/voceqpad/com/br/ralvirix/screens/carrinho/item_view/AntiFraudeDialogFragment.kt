/*
 * Dialog that shows an anti-fraud notice and, when its button is pressed, sends acceptance of that
 * notice for a comanda through ApiClient, then closes. setDados has to be called before the button
 * is pressed, otherwise both ids are still 0. The request's success and error callbacks are empty,
 * so its outcome is never reported.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.item_view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.android.volley.VolleyError
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient

class AntiFraudeDialogFragment : DialogFragment() {

  private var comandaId = 0
  private var avisoAntiFraudeId = 0

  /**
   * Built on first use, when the button is pressed, with the host activity as context, so the
   * fragment must still be attached then.
   */
  private val apiClient: ApiClient by lazy {
    ApiClient().apply {
      init(activity as Context)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.custom_dialog_antifraude_aux, container, false)
  }

  override fun onViewCreated(
    view: View, savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    dialogAntiFraude()

    requireDialog().findViewById<Button>(R.id.bt_aviso_antifraude_aux)
      .setOnClickListener {
        confirmarAvisoAntiFraude()
        // Closes right after the request is sent, without waiting for a response.
        dismiss()
      }

  }

  fun dialogAntiFraude() {
    dialog?.setContentView(R.layout.custom_dialog_antifraude_aux)
    dialog?.window?.setBackgroundDrawableResource(R.drawable.shape_aviso_antifraude)
    // This replaces the background set on the line before, so the window ends up transparent.
    dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    dialog?.setCanceledOnTouchOutside(false)
  }

  fun setDados(avisoAntiFraudeId: Int, comandaId: Int) {
    this.avisoAntiFraudeId = avisoAntiFraudeId
    this.comandaId = comandaId
  }

  fun confirmarAvisoAntiFraude() {
    apiClient.aceitarAvisoAntiFraude(
      this.comandaId,
      this.avisoAntiFraudeId,
      { },
      { error: VolleyError -> })
  }

  override fun getTheme(): Int {
    return R.style.DialogWithoutTitle
  }
}
