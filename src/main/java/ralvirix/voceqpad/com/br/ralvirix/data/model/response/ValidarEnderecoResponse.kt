package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class ValidarEnderecoResponse(
    @SerializedName("EnderecoValido") val enderecoValido: Boolean? = false
) : BaseResponse()
