package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class PaymentPixStatusResponse(
    @SerializedName("PaymentStatus") val paymentStatus: Int? = 0
) : BaseResponse()
