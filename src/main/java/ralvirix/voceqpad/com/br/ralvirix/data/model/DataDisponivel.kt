/*
 * One available day, held as a java.util.Date, with the time slots offered on it.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import java.util.Date

data class DataDisponivel(
    @SerializedName("Data") val data: Date? = null,
    @SerializedName("Horarios") val horarios: List<HorarioDisponivel>? = null
) : Serializable
