/*
 * Models one boost stage that Gson reads from JSON.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so absent JSON keys keep 0, 0.0 or empty, while explicit nulls
 * stay null.
 */
data class EstagioBoostPontos (
    @SerializedName("FidelidadeConfiguracaoBoostId")
    var fidelidadeConfiguracaoBoostId: Int? = 0,
    @SerializedName("Nivel")
    var nivel: Double? = 0.0,
    @SerializedName("Valor")
    var valor: Double? = 0.0,
    @SerializedName("Nome")
    var nome: String? = "",
) : Serializable {}
