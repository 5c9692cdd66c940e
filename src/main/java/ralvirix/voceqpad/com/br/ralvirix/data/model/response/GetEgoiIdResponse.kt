/*
 * Holds the E-goi player id read from the key EgoiPlayerId.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

class GetEgoiIdResponse : BaseResponse() {
    @SerializedName("EgoiPlayerId")
    var egoiPlayerId: String? = null
        /**
         * The private setter lets callers read the id but not assign it.
         */
        private set
}
