/*
 * Holds a points total and its stages as nullable fields.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * With no keys given, estagios starts null and pontos starts at 0.0.
 */
data class BoostPontos(

    @SerializedName("Estagios")
    var estagios: ArrayList<EstagioBoostPontos>? = null,

    @SerializedName("Pontos")
    var pontos: Double? = 0.0

): Serializable
