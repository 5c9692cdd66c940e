/*
 * Maps a boost query's PascalCase JSON keys onto three boost objects and a point total, and
 * inherits from BaseResponse.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostPrimeiraCompra

/**
 * All fields are nullable, so any key missing from the JSON leaves its field null, and callers
 * must check each one.
 */
data class ObterBoostsResponse(
    @SerializedName("BoostIntervaloPontos") val bostIntervaloPontos: BoostIntervaloPontos?,
    @SerializedName("BoostPontos") val boostPontos: BoostPontos?,
    @SerializedName("BoostPrimeiraCompra") var boostPrimeiraCompra: BoostPrimeiraCompra?,
    @SerializedName("Pontos") val pontos: Double?
) : BaseResponse()
