/*
 * Runs the login screen, which offers email and password, Google sign-in and Facebook sign-in, and
 * sends each attempt to a presenter. For Google and Facebook, the provider's profile data is
 * copied into a CadastroUsuarioRequest. The presenter answers through the UserView methods:
 * showProgress and closeProgress, goCadastroUsuario, finishScreen, the snack bar and the password
 * dialogs. Results of started screens come back through onActivityResult and are routed by request
 * code; any code it does not know goes to the Facebook CallbackManager. The login and
 * forgot-password bottom dialogs swap places, with a short delay between them.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.bridabex.gurleensethi.liteutils.validator
import kotlinx.android.synthetic.main.activity_login.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro.CadastroActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro.CompletarCadastro.CompletarCadastroActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordCallback
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.views.CustomEditText

class LoginActivity : BaseActivity(), LoginContract.UserView, ValidationPasswordCallback {

    companion object {
        /**
         * Intent extra keys, read as booleans in onCreate, that make the screen sign out of Google
         * or Facebook when it opens.
         */
        val LOGOUT_GOOGLE = "LOGOUT_GOOGLE"
        val LOGOUT_FACEBOOK = "LOGOUT_FACEBOOK"
    }

    /**
     * Built on first use, with an ApiClient initialised on this activity; the activity is passed
     * for both of the presenter's first two parameters.
     */
    private val presenter: LoginContract.UserActionsListener<LoginContract.UserView> by lazy {
        val apiClient = ApiClient()
        apiClient.init(this)
        LoginPresenter(this, this, apiClient)
    }

    /**
     * Request codes that onActivityResult uses to tell apart returns from registration (650), the
     * phone-number screen (652) and Google sign-in (1000).
     */
    private val REGISTER_CODE_REQUEST = 650
    private val APP_REQUEST_CODE = 652
    private val RC_SIGN_IN = 1000
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var logoutGoogle: Boolean = false
    private var logoutFacebook: Boolean = false
    /**
     * Assigned in confLoginFacebook during onCreate, before any activity result can arrive; the
     * else branch of onActivityResult relies on it.
     */
    private lateinit var callbackManager: CallbackManager
    private var textviewRecuperarSenha: TextView? = null
    /**
     * Holds only the most recent login dialog; onBackPressed and closeProgress reach the dialog
     * through it, while the forgot-password dialog is never stored here.
     */
    private var dialogPlus: DialogPlus? = null
    /**
     * Set when the forgot-password send button is pressed; passwordChangeLabel writes into it.
     */
    private lateinit var labelText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // getBoolean returns false when a key is absent, so an intent with other extras leaves
        // both logout flags false.
        if (intent.extras != null) {
            logoutGoogle = intent?.extras?.getBoolean(LOGOUT_GOOGLE, false)!!
            logoutFacebook = intent?.extras?.getBoolean(LOGOUT_FACEBOOK, false)!!
        }

        // confLoginGoogle must run before verificarSeDeslogar, because signOut is called through
        // mGoogleSignInClient, which stays null until then and would make the safe call skip it.
        initViews()
        confLoginGoogle()
        confLoginFacebook()
        verificarSeDeslogar()
    }

    private fun initViews() {
        bt_termo.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://institucional.loja.example/privacidade.html")))
        }

        // Both close buttons do what onBackPressed does with no dialog open: they put
        // btnFechar=true in the activity's own intent and return it with RESULT_OK.
        imageview_fechar.setOnClickListener {
            intent.putExtra("btnFechar", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        imgview_fechar.setOnClickListener {
            intent.putExtra("btnFechar", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        bt_entrar_email.setOnClickListener {
            showDialogEntrar()
        }
    }

    private fun confLoginFacebook() {
        callbackManager = CallbackManager.Factory.create()
        bt_entrar_facebook.setOnClickListener {
            // The callback is registered on each click, right before logInWithReadPermissions; the
            // SDK reports the outcome through callbackManager.
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // The progress animation starts before the Graph request, which runs
                    // asynchronously.
                    showProgress(true)

                    // Apart from the email, the data sent to the presenter comes from
                    // Profile.getCurrentProfile, not from the Graph response; when that profile is
                    // null, nothing is sent.
                    val request = GraphRequest.newMeRequest(loginResult.accessToken) { objects, response ->

                        val profile = Profile.getCurrentProfile()
                        if (profile != null) {
                            // The email falls back to an empty string when the response has no
                            // email field. The names fall back to "" when null or empty.
                            val email: String = if (objects?.has("email") == true) {
                                objects.getString("email")
                            } else {
                                ""
                            }
                            val firstname = if (profile.firstName?.isNotEmpty() ?: false) {
                                profile.firstName ?: ""
                            } else {
                                ""
                            }
                            val lastName = if (profile.lastName?.isNotEmpty() ?: false) {
                                profile.lastName ?: ""
                            } else {
                                ""
                            }

                            val id = profile.id
                            val token = loginResult.accessToken.token
                            // Asks for a 300 by 300 picture URI.
                            val urlImg = profile.getProfilePictureUri(300, 300).toString()

                            // The request is built by position: here the Facebook id and access
                            // token fill positions 8 and 9, while handleSignInResult leaves those
                            // null and fills 10 and 11 with the Google idToken and then the
                            // account id.
                            loginFace(CadastroUsuarioRequest(
                                    lastName,
                                    email,
                                    null,
                                    null,
                                    null,
                                    firstname,
                                    null,
                                    id,
                                    token,
                                    null,
                                    null,
                                    urlImg,
                                    null,
                                    null,
                                    null
                            ))
                        }
                    }

                    // The fields parameter decides which fields /me returns; the callback reads
                    // only email from it.
                    val parameters = Bundle()
                    parameters.putString("fields", "id, first_name, last_name, email")
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                    Log.d("FacebookCancel", "Cancel")
                }

                override fun onError(exception: FacebookException) {
                    exception.message?.let { Log.d("FacebookException", it) }
                }

            })
            // Asks for the public_profile and email permissions; the result comes back through
            // onActivityResult's else branch.
            LoginManager.getInstance().logInWithReadPermissions(this, arrayListOf("public_profile", "email"))
        }
    }

    internal fun loginFace(it: CadastroUsuarioRequest) {
        presenter.loginFacebook(it)
    }

    private fun confLoginGoogle() {
        // requestEmail makes the account carry an email, which handleSignInResult dereferences
        // with !!.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        bt_entrar_google.setOnClickListener {
            // The chosen account comes back in onActivityResult under RC_SIGN_IN.
            startActivityForResult(mGoogleSignInClient?.signInIntent, RC_SIGN_IN)
        }
    }

    override fun sendIdToFlowsense() {
        sendIdFlowSense()
    }

    private fun verificarSeDeslogar() {

        if (logoutGoogle) {
            // The completion listener is empty, so signOut runs without waiting for or checking
            // its result.
            mGoogleSignInClient?.signOut()?.addOnCompleteListener(this) {}
        }

        if (logoutFacebook) {
            LoginManager.getInstance().logOut()
        }
    }

    /**
     * The presenter asks for registration with prefilled data under the extra key "extra"; an
     * RESULT_OK return under REGISTER_CODE_REQUEST closes this screen.
     */
    override fun goCadastroUsuario(cadastroUsuarioRequest: CadastroUsuarioRequest) {
        val intent = Intent(this, CadastroActivity::class.java)
        intent.putExtra("extra", cadastroUsuarioRequest)
        startActivityForResult(intent, REGISTER_CODE_REQUEST)
    }

    private fun showDialogEntrar() {
        val builder = DialogPlus.newDialog(this)
        builder.setContentHolder(ViewHolder(R.layout.view_login))
        builder.setCancelable(false)
        builder.setGravity(Gravity.BOTTOM)

        builder.setOnClickListener { dialog, view ->
            when (view.id) {
                // Dismisses the login dialog, then opens the forgot-password dialog 500 ms later
                // through a Handler on the main thread.
                R.id.bt_esqueci_senha -> {
                    dialog.dismiss()
                    Handler().postDelayed({
                        showEsqueciSenhaDialog()
                    }, 500)
                }

                R.id.bt_cadastrar -> {
                    dialog.dismiss()
                    startActivityForResult(Intent(this, CadastroActivity::class.java), REGISTER_CODE_REQUEST)
                }

                R.id.bt_logar -> {
                    // The dialog stays open here; efetuarLogin validates its fields and, if both
                    // pass, starts the animation inside it.
                    efetuarLogin(dialog.holderView, dialog)
                }

            }
        }

        builder.setCancelable(true)
        builder.setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        builder.setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
        builder.setOverlayBackgroundResource(android.R.color.transparent)

        // Each call replaces the stored reference, so the fields below and closeProgress act on
        // the dialog just created.
        this.dialogPlus = builder.create()
        (dialogPlus?.findViewById(R.id.edit_email) as CustomEditText)
            .editText.setOnEditorActionListener { v, actionId, event ->
            findViewById<CustomEditText>(R.id.edit_senha).requestFocus()
            false
        }

        (dialogPlus?.findViewById(R.id.edit_senha) as CustomEditText)
            .editText.setOnEditorActionListener { v, actionId, event ->
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The password field's IME action hides the soft keyboard and returns false, as the
            // email field does.
            inputMethodManager.hideSoftInputFromWindow(v?.windowToken, 0)
                false
            }

        dialogPlus?.show()
    }

    override fun passwordChangeLabel() {
        labelText.text = "Enviamos uma nova senha para o seu email."
    }

    private fun efetuarLogin(view: View, dialog: DialogPlus) {
        val email: CustomEditText = view.findViewById(R.id.edit_email) as CustomEditText
        val senha: CustomEditText = view.findViewById(R.id.edit_senha) as CustomEditText

        // Both validators run before the check, so each invalid field shows its own error, even
        // when the email already failed.
        var validEmail = validator(email.editText)
                .email()
                .addErrorCallback { email.editText.error = "E-mail inválido" }
                .validate()

        val validSenha: Boolean = validator(senha.editText)
                .nonEmpty()
                .addErrorCallback { senha.editText.error = "Informe a senha" }
                .validate()

        if (validSenha && validEmail) {
            // The animation view lives in the dialog; closeProgress later finishes the same view
            // through the dialogPlus field.
            initLoadingExplosao(view.findViewById(R.id.animation_view) as LottieAnimationView)
            presenter.login(email.editText.text.toString(), senha.editText.text.toString())
        }
    }

    /**
     * This dialog is kept only in a local variable; its back button reopens the login dialog after
     * 500 ms.
     */
    private fun showEsqueciSenhaDialog() {
        val builder = DialogPlus.newDialog(this)
        builder.setContentHolder(ViewHolder(R.layout.view_esqueci_senha))
        builder.setCancelable(false)
        builder.setGravity(Gravity.BOTTOM)

        builder.setOnClickListener { dialog, view ->
            when (view.id) {
                R.id.bt_voltar -> {
                    dialog.dismiss()
                    Handler().postDelayed({
                        showDialogEntrar()
                    }, 500)
                }

                R.id.bt_enviar -> {
                    esqueciSenha(dialog.holderView, dialog)
                }
            }

        }

        builder.setCancelable(true)
        builder.setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        builder.setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
        builder.setOverlayBackgroundResource(android.R.color.transparent)

        val dialogPlus = builder.create()
        dialogPlus.show()
    }


    /**
     * Keeps this dialog's label and description views in fields, so that later presenter callbacks
     * can write messages into them.
     */
    private fun esqueciSenha(holderView: View, dialog: DialogPlus) {
        val forgotPassowrdDialog = holderView.findViewById(R.id.edit_email) as CustomEditText
        labelText = holderView.findViewById(R.id.text_newpass) as TextView
        textviewRecuperarSenha = holderView.findViewById<TextView>(R.id.text_descricao)
        var validEmailEsqueciSenha: Boolean = false

        validEmailEsqueciSenha = validator(forgotPassowrdDialog.editText)
                .email()
                .addErrorCallback {
                    forgotPassowrdDialog.editText.error = "E-mail inválido"
                    // The error callback also clears the flag; the value validate returns is
                    // assigned to the same variable.
                    validEmailEsqueciSenha = false
                }
                .validate()

        if (validEmailEsqueciSenha) {
            presenter.recuperarSenha(forgotPassowrdDialog.editText.text.toString())
        }
    }

    /**
     * Finishes the animation inside the stored login dialog, not the activity's own animation view
     * used by showProgress.
     */
    override fun closeProgress() {
        addFinishLoading(dialogPlus?.findViewById(R.id.animation_view) as LottieAnimationView)
    }

    override fun showMsgRecuperarSenhaSucesso() {
        textviewRecuperarSenha?.text = "Enviamos uma nova senha para \no seu e-mail."
    }

    /**
     * The success flag picks the colour and icon; both cases show the message on the main_login
     * layout.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        if (sucess) {
            showSneakBarTop(findViewById<RelativeLayout>(R.id.main_login), msg, R.color.sucesso, R.drawable.icn_check_white)
        } else {
            showSneakBarTop(findViewById<RelativeLayout>(R.id.main_login), msg, R.color.erro, R.drawable.iconex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a successful Google result is handled here.
            requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }

            // Registration closes this screen only when it returns RESULT_OK; any other result
            // leaves the login screen open.
            requestCode == REGISTER_CODE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    this@LoginActivity.finish()
                }
            }

            // The phone-number screen closes this one whatever its result code.
            requestCode == APP_REQUEST_CODE -> {
                this@LoginActivity.finish()
            }

            else -> {
                // Any other result, including a cancelled Google sign-in, goes to the Facebook SDK
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun handleSignInResult(
            completedTask: Task<GoogleSignInAccount>?) {
        // getResult with ApiException as the class argument throws that exception when the sign-in
        // task failed, instead of returning null.
        val account = completedTask?.getResult(ApiException::class.java)
        if (account != null) {
            val userData = CadastroUsuarioRequest(
                    account.familyName,
                    account.email!!,
                    null,
                    null,
                    null,
                    account.givenName,
                    null,
                    null,
                    null,
                    account.idToken,
                    account.id,
                    account.photoUrl?.toString(),
                    null,
                    null,
                    null
            )
            presenter.loginGoogle(userData)
        }
    }

    /**
     * Opens the phone-number screen for a result; its return under APP_REQUEST_CODE finishes this
     * activity.
     */
    fun showAccountKit() {
        startActivityForResult(Intent(this, NumeroTelefoneActivity::class.java), APP_REQUEST_CODE)
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(findViewById(R.id.animation_view) as LottieAnimationView)
        } else {
            addFinishLoading(findViewById(R.id.animation_view) as LottieAnimationView)
        }
    }

    /**
     * Runs after a successful login and reads the stored user, after the pending addresses are
     * sent. atualizarDados true opens the complete-registration screen. Otherwise statusCadastro 2
     * opens the phone screen, and this activity stays open until that screen returns. In every
     * other case it logs the login method and finishes.
     */
    override fun finishScreen(method: String) {
        val response = AutenticacaoHelper.obterUsuarioCadastro(this)
        enviarEnderecosPendentes()
        if (response.atualizarDados) {
            goCompletarCadastro()
        } else if (response?.statusCadastro == 2) {
            showAccountKit()
        } else {
            logAnalytics_login(method, false)
            finish()
        }
    }

    override fun onDestroy() {
        // The presenter is lazy, so if it was never used, reading it here creates it just to call
        // onDestroy.
        presenter.onDestroy()
        super.onDestroy()
    }


    /**
     * Back first closes the login dialog if it is showing. Otherwise it returns btnFechar=true
     * with RESULT_OK, as the close buttons do.
     */
    override fun onBackPressed() {
        if (dialogPlus != null){
            if(dialogPlus!!.isShowing){
                dialogPlus?.dismiss()
                return
            }
        }
        intent.putExtra("btnFechar", true)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Finishes at once, without waiting for a result from the next screen.
     */
    private fun goCompletarCadastro() {
        startActivity(Intent(this, CompletarCadastroActivity::class.java))
        finish()
    }

    /**
     * Shows the password dialog fragment with the info type and the login email as arguments,
     * tagged with the class's simple name.
     */
    override fun showValidationPasswordDialog(loginRequest: LoginRequest, infoType: InfoType) =
        with(ValidationPasswordDialogFragment()) {
            arguments = ValidationPasswordDialogFragment.createArguments(infoType, loginRequest.email)
            show(supportFragmentManager, ValidationPasswordDialogFragment::class.java.simpleName)
        }

    /**
     * Called by the dialog: shows the same dialog again in TO_INPUT_PASSWORD mode.
     */
    override fun onClickInputPassword(loginRequest: LoginRequest) =
     showValidationPasswordDialog(loginRequest, InfoType.TO_INPUT_PASSWORD)

    /**
     * After the password is updated, logs in again with the email and password carried in the
     * request.
     */
    override fun onSuccessUpdatePassword(loginRequest: LoginRequest) =
        presenter.login(loginRequest.email, loginRequest.senha)
}
