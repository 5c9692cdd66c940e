/*
 * Decodes the user's cards grouped as CartoesUsuario, the wallets as Carteira and the selected
 * CartoesItem, on top of Sucesso and Mensagem. Each of the three is null when its key is absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Carteira
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem

data class ObterCartoesResponse(
    @SerializedName("CartoesUsuario") val cartoesUsuario: List<CartoesUsuario>? = null,
    @SerializedName("Carteiras") val carteiras: List<Carteira>? = null,
    @SerializedName("CartaoSelecionado") val cartaoSelecionado: CartoesItem? = null
) : BaseResponse()
