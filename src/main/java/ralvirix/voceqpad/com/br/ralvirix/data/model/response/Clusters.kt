/*
 * A Total count and a mutable list of ClusterItem; a missing Total reads as 0 and a missing Itens
 * as null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem

data class Clusters(
    @SerializedName("Total") val total: Int? = 0,
    @SerializedName("Itens") val itens: MutableList<ClusterItem>? = null
) : Serializable
