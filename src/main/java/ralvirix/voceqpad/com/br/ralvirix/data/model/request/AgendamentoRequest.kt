/*
 * Schedule for an order: a time slot id and a day, where Data defaults to the instant the object
 * is built.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class AgendamentoRequest(
    @SerializedName("HorarioId") val horarioId: Int = 0,
    @SerializedName("Data") val data: Date = Date()
) : Serializable
