/*
 * Enumerates registration status codes. Its only entry, USER_NOT_REGISTERED, carries the integer
 * 4.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

enum class RegisterStatus( val value: Int){
     USER_NOT_REGISTERED(4)

}
