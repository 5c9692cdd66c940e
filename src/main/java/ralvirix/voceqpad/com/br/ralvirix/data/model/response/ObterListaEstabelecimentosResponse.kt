package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Cidade
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

data class ObterListaEstabelecimentosResponse(
    @SerializedName("Clusters") val clusters: Clusters? = null,
    @SerializedName("Cidades") val cidades: List<Cidade>? = null,
    @SerializedName("Destaques") val destaques: List<Estabelecimento>? = null,
    @SerializedName("BoasVindas") val boasVindas: Boolean = false
) : BaseResponse()
