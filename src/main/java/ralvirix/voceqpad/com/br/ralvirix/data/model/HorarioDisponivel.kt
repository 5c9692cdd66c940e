/*
 * One time slot. The JSON Id maps to horarioId, and Horario stays a plain string.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HorarioDisponivel(
    @SerializedName("Id") val horarioId: Int = 0,
    @SerializedName("Horario") val horario: String = ""
) : Serializable
