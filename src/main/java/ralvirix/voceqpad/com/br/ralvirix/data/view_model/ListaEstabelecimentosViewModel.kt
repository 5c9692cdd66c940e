package ralvirix.voceqpad.com.br.ralvirix.data.view_model

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Cidade
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.Clusters

data class ListaEstabelecimentosViewModel(
    val cidades: List<Cidade> = listOf(),
    val destaques: List<Estabelecimento>? = null,
    val clusters: Clusters? = null
) : Serializable
