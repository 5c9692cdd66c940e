package ralvirix.voceqpad.com.br.ralvirix.data.view_model

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

data class ListaDestaquesViewModel(
    val destaques: List<Estabelecimento>? = null
) : Serializable
