/*
 * Holds a postcode and number search with optional text and Localizacao, plus the full address;
 * each SerializedName sets the capitalized JSON key Gson reads and writes.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao

/**
 * totalRegistros defaults to 0 but accepts null, and possuiColecao defaults to false.
 */
data class ObterEstabelecimentosDeliveryRequest (
        @SerializedName("Cep")
        val cep : String,
        @SerializedName("Numero")
        val numero: String,
        @SerializedName("Texto")
        val texto: String?,
        @SerializedName("Localizacao")
        val localizacao: Localizacao?,
        @SerializedName("TotalRegistros")
        var totalRegistros: Int? = 0,
        @SerializedName("Endereco")
        var enderecoCompleto: String,
        @SerializedName("PossuiColecao")
        var possuiColecao: Boolean = false
): Serializable
