/*
 * Shows an order's receipt through a presenter that fetches it by comanda and calls back
 * setPedidoResponse, showError, showProgress or close. The comanda id is fixed in onCreate and
 * reused by every later action: marking the order picked up, marking the receipt viewed, and
 * uploading a proof image picked from the gallery. A refused payment swaps the receipt layout for
 * ComprovanteNegadoFragment, either at once from the passed order or after the fetch.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import java.io.File
import kotlinx.android.synthetic.main.activity_comprovante.*
import pl.aprilapps.easyphotopicker.EasyImage
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusPagamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.item_view.AntiFraudeDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.contrato.TentarNovamentePedido
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * The receipt of an order: the order the cart hands over (PEDIDO_RESPONSE) or the one of a comanda
 * (COMANDA_ID). A refused order shows ComprovanteNegadoFragment; "try again" goes back.
 */
class ComprovanteActivity : BaseActivity(), ComprovanteContract.ComprovanteView, TentarNovamentePedido {

    companion object {
        const val PEDIDO_RESPONSE = "pedidoResponse"
        const val COMANDA_ID = "comandaId"
    }

    private lateinit var presenter: ComprovanteContract.ActionsListener<ComprovanteContract.ComprovanteView>
    /**
     * Stays 0 until onCreate sets it from the passed order's comandaBalcaoId or the COMANDA_ID
     * extra; 0 is also the value when neither supplies one.
     */
    private var comandaId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comprovante)
        val apiClient = ApiClient().apply { init(this@ComprovanteActivity) }
        presenter = ComprovantePresenter(this, apiClient)

        bt_retirei_pedido.setOnClickListener {
            presenter.retireiPedido(comandaId)
            // Finishes right away, without waiting for the presenter's request to answer.
            finish()
        }
        // Opens the gallery; the chosen image arrives in onActivityResult.
        bt_enviar_comprovante.setOnClickListener { EasyImage.openGallery(this, 0) }
        bt_fechar_comprovante.setOnClickListener { finish() }

        val pedido = intent.getSerializableExtra(PEDIDO_RESPONSE) as PedidoResponse?
        comandaId = pedido?.comandaBalcaoId ?: intent.getIntExtra(COMANDA_ID, 0)
        // A refused order passed in needs no fetch. Otherwise the presenter loads the order, and
        // setPedidoResponse checks refusal again on the fresh data. The anti-fraud check runs only
        // on this second branch, and its failure callback does nothing.
        if (pedido != null && recusado(pedido)) {
            showNegado(pedido)
        } else {
            presenter.getPedidoResponse(comandaId.toLong())
            // an order the anti-fraud check holds asks the user to confirm it was theirs
            apiClient.verificarAvisoAntiFraude(comandaId, { aviso ->
                if (aviso.disponivel) AntiFraudeDialogFragment().apply { setDados(aviso.avisoAntiFraudeId, comandaId) }
                    .show(supportFragmentManager, "antifraude")
            }, { })
        }
    }

    /**
     * Any status other than APROVADO or PENDENTE counts as refused, unknown values included.
     */
    private fun recusado(pedido: PedidoResponse) =
        pedido.statusPagamento != StatusPagamento.APROVADO.value && pedido.statusPagamento != StatusPagamento.PENDENTE.value

    private fun showNegado(pedido: PedidoResponse) {
        logAnalytics_tela_comprovante("negado")
        layout_comprovante.visibility = View.GONE
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_comprovante_negado, ComprovanteNegadoFragment.newInstance(pedido))
            .commit()
    }

    override fun setPedidoResponse(pedidoResponse: PedidoResponse) {
        if (recusado(pedidoResponse)) {
            showNegado(pedidoResponse)
            return
        }
        logAnalytics_tela_comprovante("aprovado")
        // The receipt is marked as viewed only for an order that is not refused.
        presenter.visualizarComprovante(comandaId)

        layout_comprovante.visibility = View.VISIBLE
        text_estabelecimento_comprovante.text = pedidoResponse.estabelecimento?.nome
        showImageFromPath(iv_logo_comprovante, pedidoResponse.estabelecimento?.urlLogo)
        text_numero_pedido.text = getString(R.string.comprovante_pedido, pedidoResponse.comandaBalcaoId)
        // Only APROVADO reads as approved; PENDENTE, the only other status that gets past
        // recusado, reads as awaiting payment.
        text_status_pagamento.setText(
            if (pedidoResponse.statusPagamento == StatusPagamento.APROVADO.value) R.string.comprovante_pagamento_aprovado
            else R.string.comprovante_aguardando_pagamento)
        // Rows are cleared first, so a repeated callback never duplicates items.
        layout_itens_comprovante.removeAllViews()
        pedidoResponse.pedidoItems.forEach {
            layout_itens_comprovante.addView(TextView(this).apply {
                // Fractional items take Valor per 1000 grams: 250 g at Valor 40.0 gives 40.0 × 250
                // / 1000 = 10.0. Otherwise the total is Valor × Quantidade, so 2x at 12.5 gives
                // 25.0.
                text = if (it.QuantidadeFracionada) "${it.Quantidade} g ${it.Produto}  ${formatCurrency(it.Valor * it.Quantidade / 1000)}"
                       else "${it.Quantidade}x ${it.Produto}  ${formatCurrency(it.Valor * it.Quantidade)}"
            })
        }
    }

    override fun showError(msg: String) {
        showSenakBarTop(msg, false, 0, layout_root)
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(animation_view)
        } else {
            finishLoadingExplosao(animation_view)
        }
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean, color: Int) {
        showSenakBarTop(msg, sucess, color, layout_root)
    }

    override fun close() {
        finish()
    }

    override fun tentarNovamente() {
        // Closing the receipt returns the user to the previous screen to try again.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : EasyImage.DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                // Only the first picked file is uploaded, tied to the same comanda id.
                presenter.uploadImage(imageFiles[0], comandaId)
            }
        })
    }
}
