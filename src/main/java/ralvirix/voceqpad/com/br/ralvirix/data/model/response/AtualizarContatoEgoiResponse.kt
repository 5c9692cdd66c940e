/*
 * Gson-mapped result of updating an E-goi contact, carrying the contact id and any errors, and
 * inheriting whatever BaseResponse adds.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.ErrosEgoi

data class AtualizarContatoEgoiResponse (
                                        @SerializedName("contact_id") val contact_id: String? = "",

                                        @SerializedName("errors") val errors: ErrosEgoi?): BaseResponse()
