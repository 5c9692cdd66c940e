package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * cpf is "true" or "false": whether the CPF goes on the receipt.
 */
data class Konduto(
    @SerializedName("DeviceCollector") val deviceCollector: String = "",
    @SerializedName("TipoPagamento") val tipoPagamento: Int = 0,
    @SerializedName("Cpf") val cpf: String = ""
) : Serializable
