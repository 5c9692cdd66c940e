/*
 * Declares the two events a login screen receives when the password-validation dialog succeeds.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest

interface ValidationPasswordCallback {
    fun onClickInputPassword(loginRequest: LoginRequest)
    fun onSuccessUpdatePassword(loginRequest: LoginRequest)
}
