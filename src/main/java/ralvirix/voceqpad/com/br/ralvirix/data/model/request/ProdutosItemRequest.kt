/*
 * Holds one product line of an order as a request body, with quantity, unit and packaging values,
 * side items, free-text notes, and coupon and loyalty identifiers. Gson maps each property to a
 * capitalized JSON key through its annotation, and implementing Serializable lets the whole item,
 * with its side-item list, also travel through Java serialization.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

import ralvirix.voceqpad.com.br.ralvirix.data.model.AcompanhamentoRequest

data class ProdutosItemRequest(
        val produtoId: Int? = 0,
        @SerializedName("Observacao")
        val observacao: String? = "",
        @SerializedName("Codigo")
        val codigo: Int = 0,
        @SerializedName("CodigoAdHoc")
        val codigoAdHoc: String = "",
        @SerializedName("Quantidade")
        val quantidade: Int = 0,
        @SerializedName("Acompanhamentos")
        val acompanhamentos: ArrayList<AcompanhamentoRequest>,
        @SerializedName("Valor")
        val valor: Double? = 0.0,
        @SerializedName("ValorEmbalagem")
        val valorEmbalagem: Double? = 0.0,
        @SerializedName("Delivery")
        val delivery: Boolean? = false,
        @SerializedName("Nome")
        val nome: String? = "",
        @SerializedName("QuantidadeFracionada")
        val quantidadeFracionada: Boolean? = false,
        @SerializedName("Descricao")
        val descricao: String? = "",
        @SerializedName("AcompanhamentoTexto")
        val acompanhamentoTexto: String? = "",
        @SerializedName("CupomId")
        val cupomId: Int? = 0,
        @SerializedName("FidelidadeModeloPontosId")
        val fidelidadeModeloPontosId: Int = 0,
        @SerializedName("FidelidadeProdutoPremioId")
        val fidelidadeProdutoPremioId: Int = 0,
        @SerializedName("FidelidadeBeneficioId")
        val fidelidadeBeneficioId: Int? = 0,

        @SerializedName("BeneficioAtivo")
        val beneficioAtivo: Boolean? = false

) : Serializable{

}
