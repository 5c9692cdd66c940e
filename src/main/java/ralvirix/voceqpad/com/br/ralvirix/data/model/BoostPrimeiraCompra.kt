/*
 * Holds a value and a period, keyed as Valor and Periodo.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * valor has no default, so every constructor call must supply it.
 */
data class BoostPrimeiraCompra(

    @SerializedName("Valor")
    var valor: Double?,

    @SerializedName("Periodo")
    var periodo: String? = ""

): Serializable
