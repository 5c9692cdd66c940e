/*
 * Scheduling response: the available dates, each with its time slots, and a PrazoTolerancia
 * integer, carried with the BaseResponse fields it extends.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse

data class Agendamento(
    @SerializedName("DatasDisponiveis") val datasDisponiveis: List<DataDisponivel>? = null,
    @SerializedName("PrazoTolerancia") val prazoTolerancia: Int? = 0
) : BaseResponse(), Serializable
