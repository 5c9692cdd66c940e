/*
 * One loyalty points rule: a non-null id, an integer ModeloPontos, a minimum value and a points
 * amount. All fields except the id are nullable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FidelidadeModeloPontos(
    @SerializedName("FidelidadeModeloPontosId") val fidelidadeModeloPontosId: Int = 0,
    @SerializedName("ModeloPontos") val modeloPontos: Int? = 0,
    @SerializedName("ValorMinimo") val valorMinimo: Double? = 0.0,
    @SerializedName("Pontos") val pontos: Double? = 0.0
) : Serializable
