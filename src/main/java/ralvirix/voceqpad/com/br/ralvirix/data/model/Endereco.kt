/*
 * Holds one address that Gson reads from or writes to JSON, binding each annotated property to its
 * capitalized key. The class is Serializable, so a whole address can pass through Java
 * serialization.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * estadoSigla and placeId have no SerializedName, so Gson matches them by their property names.
 * Strings default to empty, idEndereco and tipoEndereco to null, and idLocal to 0.
 */
data class Endereco(
    @SerializedName("Endereco") var rua: String? = "",
    @SerializedName("Numero") var numero: String? = "",
    @SerializedName("Cep") var cep: String? = "",
    @SerializedName("Bairro") var bairro: String? = "",
    @SerializedName("Cidade") var cidade: String? = "",
    @SerializedName("Estado") var estado: String? = "",
    var estadoSigla: String? = "",
    @SerializedName("Pais") var pais: String? = "",
    @SerializedName("Complemento") var complemento: String? = "",
    @SerializedName("Referencia") var referencia: String? = "",
    @SerializedName("TipoEndereco") var tipoEndereco: Int? = null,
    @SerializedName("Latitude") var latitude: String? = "",
    @SerializedName("Longitude") var longitude: String? = "",
    @SerializedName("Id") var idEndereco: Int? = null,
    @SerializedName("Selecionado") var isSelected: Boolean = false,
    @SerializedName("IdLocal") var idLocal: Int? = 0,
    var placeId: String? = ""
) : Serializable
