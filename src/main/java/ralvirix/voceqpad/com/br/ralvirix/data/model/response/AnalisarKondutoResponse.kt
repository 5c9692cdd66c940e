/*
 * Adds nothing to BaseResponse, so only Sucesso and Mensagem are read.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

class AnalisarKondutoResponse : BaseResponse()
