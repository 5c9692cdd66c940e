/*
 * Carries two order counts and a ProdutoRetroLaGuapa on top of BaseResponse, mapped from
 * capitalized JSON keys.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoRetroLaGuapa

/**
 * The counts are nullable and default to 0, but produtoMaisPedido has no default and is non-null,
 * so Kotlin callers must pass it. totalPedidosEfetuados is a var and can be reassigned later.
 */
data class RetroLaGuapaResponse(
    @SerializedName("TotalPedidosEfetuados")
    var totalPedidosEfetuados: Int? = 0,
    @SerializedName("TotalProdutosPedidos")
    val totalProdutosPedidos: Int? = 0,
    @SerializedName("ProdutoMaisPedido")
    val produtoMaisPedido: ProdutoRetroLaGuapa
) : BaseResponse(), Serializable
