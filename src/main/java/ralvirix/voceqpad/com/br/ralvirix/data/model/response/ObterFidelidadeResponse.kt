/*
 * Defines a response that adds a Cartela list, two boost objects and two strings to whatever
 * BaseResponse holds. Each property is bound by SerializedName to a capitalized JSON key, so
 * renaming a Kotlin property does not change the key it is read from.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cartela

/**
 * Every field is nullable, so readers must handle null. The two strings start empty rather than
 * null when Kotlin code builds an instance without them.
 */
class ObterFidelidadeResponse(
    @SerializedName("Cartelas")
    val cartelas: List<Cartela>? = null,
    @SerializedName("BoostIntervaloPontos")
    val boostIntervaloPontos: BoostIntervaloPontos? = null,
    @SerializedName("BoostPontos")
    val boostPontos: BoostPontos? = null,
    @SerializedName("DataMaximaEntrada")
    val dataMaximaEntrada: String? = "",
    @SerializedName("DescricaoEncerramentoEntrada")
    val descricaoEncerramentoEntrada: String? = ""
) : BaseResponse(), Serializable
