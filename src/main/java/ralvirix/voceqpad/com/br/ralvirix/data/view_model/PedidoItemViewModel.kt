/*
 * Holds one order line as a mutable, Serializable set of fields: product identity and text,
 * quantity, unit and packaging price, chosen side items with their summary text, and loyalty,
 * coupon and delivery values. The no-argument constructor leaves every field at its declared
 * default, while the full constructor copies the caller's values in. produtoItem is set only by
 * direct assignment after construction. For Java serialization to succeed, the objects held in
 * acompanhamentos and produtoItem must themselves be serializable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.view_model

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel

class PedidoItemViewModel : Serializable {

    var produtoNome: String? = ""
    var descricao: String? = ""
    var produtoId: Int? = 0
    var produtoCodigoKilo: String? = ""
    var quantidade: Int = 0
    /**
     * Null means no side-item list was supplied. acompanhamentoTexto is stored separately as given
     * and is not built from this list here.
     */
    var acompanhamentos: List<AcompanhamentoItemViewModel>? = null
    var acompanhamentoTexto: String = ""
    var preco: Double = 0.0
    var precoEmbalagem: Double? = 0.0
    var delivery: Boolean? = false
    var quantidadeFracionada: Boolean = false
    var cupomId: Int? = 0
    var pontos: Double? = 0.0
    var nivel: Double? = 0.0
    var freteGratis: Boolean = false
    var produtoItem: ProdutosItem? = null
    var observacao: String? = ""
    var fidelidadeModeloPontosId: Int? = 0
    var fidelidadeProdutoPremioId: Int? = 0
    var categoriaId: Int? = 0
    var beneficioAtivo: Boolean? = false
    var fidelidadeBeneficioId: Int? = 0

    /**
     * Every field keeps its declared default, for example quantidade 0 and preco 0.0, for callers
     * that fill fields one at a time.
     */
    constructor(){}

    /**
     * Parameters with defaults, such as precoEmbalagem, may be omitted. observacao,
     * fidelidadeBeneficioId and beneficioAtivo have no default and come after defaulted ones, so a
     * caller that skips earlier defaults must pass these by name. codigoKilo is stored in
     * produtoCodigoKilo.
     */
    constructor(produtoNome: String?,
                descricao: String?,
                produtoId: Int?,
                codigoKilo: String?,
                quantidade: Int,
                acompanhamentos: List<AcompanhamentoItemViewModel>?,
                preco: Double,
                acompanhamentoTexto: String,
                precoEmbalagem: Double = 0.0,
                delivery: Boolean = false,
                quantidadeFracionada: Boolean = false,
                cupomId: Int = 0,
                pontos : Double? = 0.0,
                nivel : Double? = 0.0,
                fidelidadeModeloPontosId : Int? = 0,
                fidelidadeProdutoPremioId : Int? = 0,
                categoriaId : Int? = 0,
                freteGratis : Boolean = false,
                observacao: String?,
                fidelidadeBeneficioId: Int?,
                beneficioAtivo: Boolean?,
                indisponivel: Boolean = false) {

        this.descricao = descricao
        this.produtoNome = produtoNome
        this.produtoCodigoKilo = codigoKilo
        this.produtoId = produtoId
        this.quantidade = quantidade
        this.acompanhamentos = acompanhamentos
        this.preco = preco
        this.acompanhamentoTexto = acompanhamentoTexto
        this.precoEmbalagem = precoEmbalagem
        this.delivery = delivery
        this.cupomId = cupomId
        this.quantidadeFracionada = quantidadeFracionada
        this.pontos = pontos
        this.nivel = nivel
        this.fidelidadeModeloPontosId = fidelidadeModeloPontosId
        this.fidelidadeProdutoPremioId = fidelidadeProdutoPremioId
        this.categoriaId = categoriaId
        this.freteGratis = freteGratis
        this.observacao = observacao
        this.beneficioAtivo = beneficioAtivo
        this.fidelidadeBeneficioId = fidelidadeBeneficioId
    }
}
