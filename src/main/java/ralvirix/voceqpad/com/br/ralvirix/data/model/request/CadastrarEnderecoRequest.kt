/*
 * Sends a batch of Endereco objects at once; the list starts empty and can be added to.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco

data class CadastrarEnderecoRequest(
    @SerializedName("Enderecos") val enderecos: ArrayList<Endereco> = arrayListOf()
) : Serializable
