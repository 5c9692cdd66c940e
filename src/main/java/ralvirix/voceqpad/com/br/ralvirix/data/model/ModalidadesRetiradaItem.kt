/*
 * One pickup mode of an establishment: the mode as a raw Int code, its value and its unsubsidized
 * value, and a flag for showing a disclaimer under the RegraDisclaimer code.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ModalidadesRetiradaItem(
    @SerializedName("ModalidadeRetirada") val modalidadeRetirada: Int? = 0,
    @SerializedName("Valor") val valor: Double? = 0.0,
    @SerializedName("ValorSemSubsidio") val valorSemSubsidio: Double? = 0.0,
    @SerializedName("ExibirDisclaimer") val exibirDisclaimer: Boolean? = false,
    @SerializedName("RegraDisclaimer") val regraDisclaimer: Int? = 0
) : Serializable
