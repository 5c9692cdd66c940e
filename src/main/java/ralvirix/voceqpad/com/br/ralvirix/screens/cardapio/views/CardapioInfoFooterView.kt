/*
 * Shows an establishment's name, address and pickup modes with their fees; set must be called to
 * fill the inflated footer layout.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * The store's information: address and the ways to get the order, each with its fee.
 */
class CardapioInfoFooterView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_cardapio_info_footer, this, true)
    }

    fun set(estabelecimento: Estabelecimento) {
        findViewById<TextView>(R.id.text_info_nome).text = estabelecimento.nome
        // Null or empty parts are left out before joining, so endereco "Rua A, 10" with cidade ""
        // gives "Rua A, 10".
        findViewById<TextView>(R.id.text_info_endereco).text =
            listOfNotNull(estabelecimento.localizacao?.endereco, estabelecimento.localizacao?.cidade)
                .filter { it.isNotEmpty() }.joinToString(" - ")
        findViewById<TextView>(R.id.text_info_modalidades).text =
            estabelecimento.modalidadesRetirada?.joinToString("\n") { modalidade ->
                val nome = ModalidadeRetirada.values().firstOrNull { it.value == modalidade.modalidadeRetirada }?.name ?: ""
                String.format("%s: %s", nome, (modalidade.valor ?: 0.0).formatCurrency())
            } ?: ""
    }
}
