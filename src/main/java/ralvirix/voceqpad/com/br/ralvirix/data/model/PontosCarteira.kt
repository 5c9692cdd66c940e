/*
 * One wallet points movement: amount, date, expiry date and movement type id. Both dates are
 * unparsed strings that default to null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PontosCarteira(
    @SerializedName("Valor") val valor: Double? = 0.0,
    @SerializedName("Data") val data: String? = null,
    @SerializedName("DataExpiracao") val dataExpiracao: String? = null,
    @SerializedName("TipoMovimentacaoPontuacaoId") val tipoMovimentacaoPontuacaoId: Int? = 0
) : Serializable
