/*
 * Every public method builds an event name and a few name/value pairs and hands them to log. log
 * turns each value into text with toString and sends the Bundle through the stored
 * FirebaseAnalytics instance, or through one fetched for the given context when initAnalytcs was
 * never called. Lists are sent as their size and objects as a single field, never whole.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse

/**
 * Screen and purchase events sent to Firebase Analytics; each parameter is sent as text.
 */
class Analytics {

    /**
     * Null until initAnalytcs runs; log does not depend on it being set.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun initAnalytcs(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    private fun log(context: Context, evento: String, vararg parametros: Pair<String, Any?>) {
        val bundle = Bundle()
        // Every value goes in with putString: 3 becomes "3", 12.5 becomes "12.5", true becomes
        // "true", and a null value is stored as a null string under its name.
        parametros.forEach { (nome, valor) -> bundle.putString(nome, valor?.toString()) }
        (firebaseAnalytics ?: FirebaseAnalytics.getInstance(context)).logEvent(evento, bundle)
    }

    /**
     * Sends the item count, not the items: three PedidoItem entries give itens "3".
     */
    fun logAnalytics_sucesso_compra(comandaId: Int, valor: Double, context: Context, pedidos: List<PedidoItem>) =
        log(context, "sucesso_compra", "comanda" to comandaId, "valor" to valor, "itens" to pedidos.size)

    fun logAnalytics_retirar_na_loja(restaurante: String?, context: Context) =
        log(context, "retirar_na_loja", "restaurante" to restaurante)

    fun logAnalytics_delivery(restaurante: String?, context: Context) =
        log(context, "delivery", "restaurante" to restaurante)

    fun logAnalytics_view_produto(produto: String, context: Context) =
        log(context, "view_produto", "produto" to produto)

    /**
     * Events such as this one carry no parameters, only the event name with an empty Bundle.
     */
    fun logAnalytics_contato(context: Context) = log(context, "contato")

    fun logAnalytics_add_endereco(context: Context) = log(context, "add_endereco")

    fun logAnalytics_endereco_selecionado(context: Context) = log(context, "endereco_selecionado")

    fun logAnalytics_scroll_categoria(categoria: String, context: Context) =
        log(context, "scroll_categoria", "categoria" to categoria)

    fun logAnalytics_trocar_pagamento(context: Context) = log(context, "trocar_pagamento")

    /**
     * With a null response the comanda parameter is still sent, holding null.
     */
    fun logAnalytics_erro_pagamento(negado: Boolean, context: Context, response: PedidoResponse?) =
        log(context, "erro_pagamento", "negado" to negado, "comanda" to response?.comandaBalcaoId)

    fun logAnalytics_trocar_modalidade(modalidade: String, context: Context) =
        log(context, "trocar_modalidade", "modalidade" to modalidade)

    fun logAnalytics_tela_comprovante(tela: String, context: Context) =
        log(context, "tela_comprovante", "tela" to tela)

    fun logAnalytics_cupom_selecionado(cupomId: String, context: Context) =
        log(context, "cupom_selecionado", "cupom" to cupomId)

    fun logAnalytics_menu(item: String?, context: Context) = log(context, "menu", "item" to item)

    /**
     * cadastro picks the event: true logs sign_up and false logs login, both carrying the same
     * metodo parameter.
     */
    fun logAnalytics_login(metodo: String, cadastro: Boolean, context: Context) =
        log(context, if (cadastro) "sign_up" else "login", "metodo" to metodo)

    fun logAnalytics_add_cartao(context: Context) = log(context, "add_cartao")

    /**
     * quantidade arrives already as text, while valor is turned into text inside log.
     */
    fun logAnalytics_add_cart(quantidade: String, itemId: String, valor: Double, nome: String, context: Context) =
        log(context, "add_cart", "quantidade" to quantidade, "item" to itemId, "valor" to valor, "nome" to nome)

    fun logAnalytics_acesso(context: Context) = log(context, "acesso")

    /**
     * Of the estabelecimento only nome is sent; the two Int codes are sent as their digits, so a
     * modalidadeRetirada of 2 gives "2".
     */
    fun logAnalytics_clique_comprar(
        context: Context,
        produtos: ArrayList<ProdutosItemRequest>,
        estabelecimento: Estabelecimento,
        modalidadeRetirada: Int,
        tipoPagamento: Int,
        bandeira: String
    ) = log(context, "clique_comprar", "itens" to produtos.size, "estabelecimento" to estabelecimento.nome,
        "modalidade" to modalidadeRetirada, "pagamento" to tipoPagamento, "bandeira" to bandeira)

    fun logAnalytics_avaliacao(nota: String, estabelecimento: String, comandaId: String, context: Context) =
        log(context, "avaliacao", "nota" to nota, "estabelecimento" to estabelecimento, "comanda" to comandaId)
}
