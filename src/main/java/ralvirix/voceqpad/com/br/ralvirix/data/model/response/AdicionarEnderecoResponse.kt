/*
 * Result of saving addresses: the EnderecoDeliveryId and a list of EnderecoCadastrado, both
 * nullable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class AdicionarEnderecoResponse(
    @SerializedName("EnderecoDeliveryId") val enderecoDeliveryId: Int? = null,
    @SerializedName("Enderecos") val enderecos: List<EnderecoCadastrado>? = null
) : BaseResponse()
