package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class ObterStatusPagamentoResponse(
    @SerializedName("StatusPagamento") val statusPagamento: Int? = 0,
    @SerializedName("ErroPagamento") val erroPagamento: ErroPagamento? = null
) : BaseResponse()
