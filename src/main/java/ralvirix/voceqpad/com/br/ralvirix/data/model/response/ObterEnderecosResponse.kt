/*
 * Saved addresses as a list of Endereco, the same type CadastrarEnderecoRequest sends; the list is
 * null if absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco

data class ObterEnderecosResponse(
    @SerializedName("Enderecos") val enderecos: ArrayList<Endereco>? = null
) : BaseResponse()
