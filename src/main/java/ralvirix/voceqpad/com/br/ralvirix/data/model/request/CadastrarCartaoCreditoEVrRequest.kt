package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * cartaoIdMundiPagg gets the gateway's card id; usuarioIdMundiPagg is the gateway customer.
 */
data class CadastrarCartaoCreditoEVrRequest(
    @SerializedName("Numero") val numero: String = "",
    @SerializedName("Nome") val nome: String = "",
    @SerializedName("Cvv") val cvv: String = "",
    @SerializedName("Mes") val mes: Int = 0,
    @SerializedName("Ano") val ano: Int = 0,
    @SerializedName("Bandeira") val bandeira: Int = 0,
    @SerializedName("TipoCartao") val tipoCartao: Int = 0,
    @SerializedName("Cpf") val cpf: String = "",
    @SerializedName("CartaoIdMundiPagg") var cartaoIdMundiPagg: String = "",
    @SerializedName("UsuarioIdMundiPagg") var usuarioIdMundiPagg: String? = null
) : Serializable
