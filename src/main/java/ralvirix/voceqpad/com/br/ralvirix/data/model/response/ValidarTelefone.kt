package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ValidarTelefone(
    @SerializedName("ConfirmarTelefonePorWhatsApp") val confirmarTelefonePorWhatsApp: Boolean? = false
) : Serializable
