/*
 * Wallet data: balance, saved cards and a points statement. Both lists default to null, not to an
 * empty list.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Carteira(
    @SerializedName("Saldo") val saldo: Double? = 0.0,
    @SerializedName("Cartoes") val cartoes: List<CartoesItem>? = null,
    @SerializedName("Extrato") val extrato: List<PontosCarteira>? = null
) : Serializable
