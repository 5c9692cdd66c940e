/*
 * Hosts every subclass screen inside a shared navigation-drawer layout and routes drawer menu taps
 * to the app's screens. onCreate installs the base layout, and the overridden setContentView
 * methods place each subclass layout into the view_stub frame instead of replacing the drawer.
 * Subclasses then call initDrawer with their toolbar to wire the toggle and header clicks. The
 * user field is reread from AutenticacaoHelper in onResume and refreshDrawer.
 * onNavigationItemSelected reads it to send a logged-out user to login, and it diverts some items
 * to the phone-number screen when the stored registration status is 2.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.mikhaellopez.circularimageview.CircularImageView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.AppEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.CardapioActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira.CarteiraActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.contato.ContatoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.FidelidadeActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.notificacoes.NotificacoesActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.pedidos.PedidosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.perfil.PerfilActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

abstract class NavigationBaseActivity : BaseActivity(), NavigationBaseContract.UserView, NavigationView.OnNavigationItemSelectedListener {


    /**
     * Null means no stored user: the profile button then does nothing, and every menu item opens
     * LoginActivity.
     */
    var user: CadastroUsuarioRequest? = null
    private var navView: NavigationView? = null
    private var img_vqp: ImageView? = null
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    private var viewStub: FrameLayout? = null
    private var mToolbar: Toolbar? = null
    var mDrawerLayout: DrawerLayout? = null
    /**
     * Reloaded on each menu tap while a user is set; getStatusCadastro() == 2 diverts the gated
     * items to showAccountKit.
     */
    var user_cadastro: CadastroUsuarioResponse? = null
    /**
     * Holds the id of the last menu item tapped while a user was set.
     */
    private var opcao_menu = 0

    /**
     * onActivityResult checks this code to handle the result from PerfilActivity, which the
     * header's edit button starts.
     */
    val EDITAR_PERFIL_REQUEST_CODE = 350

    /**
     * Passed when showAccountKit starts NumeroTelefoneActivity for a result.
     */
    private val APP_REQUEST_CODE = 652

    /**
     * Built on first access only, with an ApiClient already initialised with this activity.
     */
    private val presenter: NavigationBaseContract.UserActionsListener<NavigationBaseContract.UserView> by lazy {
        NavigationBasePresenter(this, this, ApiClient().apply {
            init(this@NavigationBaseActivity)
        })
    }

    override fun onResume() {
        super.onResume()
        // Rereads the user on each resume, so a login or logout done in another screen changes
        // menu routing here. The header views only change when refreshDrawer runs.
        user = AutenticacaoHelper.obterUsuario(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls super explicitly because this class overrides setContentView to add into viewStub,
        // which is still null here. Calling its own version would add nothing, and the drawer
        // layout would never be set.
        super.setContentView(R.layout.base_navigation_activity)
        navView = findViewById(R.id.nav_view)
        img_vqp = findViewById(R.id.img_vqp)
        // Subclasses must call setContentView only after super.onCreate; before that viewStub is
        // null and their layout is silently dropped.
        viewStub = findViewById(R.id.view_stub)
        mDrawerLayout = findViewById(R.id.drawer_layout)
    }

    /**
     * Plays a 700 ms shake animation on the given view.
     */
    fun animinShake(view: View) {
        YoYo.with(Techniques.Shake)
                .duration(700)
                .playOn(view)
    }

    /**
     * Call from a subclass's onCreate, after super.onCreate, so the views exist and onPostCreate
     * can sync the toggle. CardapioActivity gets no toggle or up arrow, so mDrawerToggle stays
     * null and the sync and configuration callbacks do nothing for it.
     */
    fun initDrawer(toolbar: Toolbar?) {
        this.mToolbar = toolbar
        setSupportActionBar(toolbar)
        if (this !is CardapioActivity) {
            val toggle = ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
            mDrawerToggle = toggle
            mDrawerLayout?.addDrawerListener(toggle)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        navView?.apply {
            // Expects the NavigationView to have a header at index 0 that contains
            // fab_editar_perfil and txt_logar.
            val header = getHeaderView(0)
            header?.apply {

                val fab = findViewById<FloatingActionButton>(R.id.fab_editar_perfil)
                // Starts the profile screen only when a user is loaded; its result comes back to
                // onActivityResult under EDITAR_PERFIL_REQUEST_CODE.
                fab.setOnClickListener { v ->
                    if (user != null) {
                        val intent = Intent(v.context, PerfilActivity::class.java)
                        this@NavigationBaseActivity.startActivityForResult(intent, EDITAR_PERFIL_REQUEST_CODE)
                    }
                }

                findViewById<TextView>(R.id.txt_logar).setOnClickListener { v ->
                    val intent = Intent(v.context, LoginActivity::class.java)
                    startActivity(intent)
                    mDrawerLayout?.closeDrawer(GravityCompat.START)
                }
            }
        }

        navView?.setNavigationItemSelectedListener(this)
        // Opens the site_vqp string resource as a URL through any app that handles ACTION_VIEW.
        img_vqp?.setOnClickListener(View.OnClickListener {
            val url = getString(R.string.site_vqp)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Aligns the toggle icon with whether the drawer was restored open or closed.
        mDrawerToggle?.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle?.onConfigurationChanged(newConfig)
    }

    /**
     * Inflates with viewStub as parent only to resolve the XML layout params (attachToRoot false),
     * then adds the view with MATCH_PARENT in both directions. Each call appends another child;
     * earlier content is not removed.
     */
    override fun setContentView(layoutResID: Int) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val stubView = inflater?.inflate(layoutResID, viewStub, false)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewStub?.addView(stubView, layoutParams)

    }

    /**
     * Same MATCH_PARENT sizing as the resource version, for an already built view.
     */
    override fun setContentView(view: View?) {
        val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewStub?.addView(view, layoutParams)
    }

    /**
     * Uses the caller's params as given.
     */
    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        viewStub?.addView(view, params)
    }


    /**
     * Returns false in every case, so NavigationView never marks the tapped item as selected.
     */
    override fun onNavigationItemSelected(itemMenu: MenuItem): Boolean {
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            opcao_menu = itemMenu.itemId
            when (itemMenu.itemId) {

                R.id.nav_pedidos -> {
                    logAnalytics_menu("meus_pedidos")
                    // The same gate applies to pedidos, carteira, notificacoes, cupons and
                    // fidelidade: with status 2 the phone-number screen opens and the drawer stays
                    // open. fale_conosco and sair are not gated.
                    if (user_cadastro != null && user_cadastro!!.getStatusCadastro() == 2) {
                        showAccountKit()
                    } else {
                        startActivity(Intent(this, PedidosActivity::class.java))
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }
                }
                R.id.nav_carteira -> {
                    logAnalytics_menu("meus_cartoes")
                    if (user_cadastro != null && user_cadastro!!.getStatusCadastro() == 2) {
                        showAccountKit()
                    } else {
                        startActivity(Intent(this, CarteiraActivity::class.java))
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }
                }
                R.id.nav_notificacoes -> {
                    logAnalytics_menu("notificações")
                    if (user_cadastro != null && user_cadastro!!.getStatusCadastro() == 2) {
                        showAccountKit()
                    } else {
                        startActivity(Intent(this, NotificacoesActivity::class.java))
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }
                }
                R.id.nav_fale -> {
                    logAnalytics_menu("fale_conosco")
                    startActivity(Intent(this, ContatoActivity::class.java))
                    mDrawerLayout?.closeDrawer(GravityCompat.START)
                }
                R.id.nav_cupons -> {
                    logAnalytics_menu("meus_cupons")
                    if (user_cadastro != null && user_cadastro!!.getStatusCadastro() == 2) {
                        showAccountKit()
                    } else {
                        val intent = Intent(this, CupomActivity::class.java)
                        // Adds the boolean extra "menu" = true, which only the coupon screen
                        // receives.
                        intent.putExtra("menu", true)
                        startActivity(intent)
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }
                }
                R.id.nav_fidelidade -> {
                    logAnalytics_menu("fidelidade")
                    if (user_cadastro != null && user_cadastro!!.getStatusCadastro() == 2) {
                        showAccountKit()
                    } else {
                        startActivity(Intent(this, FidelidadeActivity::class.java))
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }
                }
                R.id.nav_sair -> {
                    logAnalytics_menu("sair")
                    // Clears the session, then closes the drawer; logout already refreshed the
                    // header.
                    logout()
                    mDrawerLayout?.closeDrawer(GravityCompat.START)
                }
                else -> {
                }
            }
        } else {
            // With no user, any item, even fale_conosco or sair, opens login instead.
            startActivity(Intent(this, LoginActivity::class.java))
            mDrawerLayout?.closeDrawer(GravityCompat.START)
        }

        return false
    }


    /**
     * Removes the stored user and the local address table, then redraws the drawer from whatever
     * user AutenticacaoHelper now returns.
     */
    private fun logout() {
        AutenticacaoHelper.sair(this)
        EnderecoLocalDB(this).limparEnderecos()
        refreshDrawer()
    }

    /**
     * Updates the menu by position, not by id: item 1 is always hidden, and item 6 shows only when
     * a user is stored. Reordering the menu XML changes which items these lines affect.
     */
    fun refreshDrawer() {
        user = AutenticacaoHelper.obterUsuario(this)

        val drawerMenu = navView?.menu
        drawerMenu?.getItem(1)?.isVisible = false

        if (user != null) {
            drawerMenu?.getItem(6)?.isVisible = true
            navView?.apply {
                val header = getHeaderView(0)
                header?.apply {
                    findViewById<FloatingActionButton>(R.id.fab_editar_perfil).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.text_nome).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txt_logar).visibility = View.GONE

                    val iv_perfil = findViewById<ImageView>(R.id.iv_perfil)
                    iv_perfil?.let {
                        val foto = AutenticacaoHelper.obterFotoUsuario(this@NavigationBaseActivity)
                        // Loads the photo with Glide only when UIUtil reports this activity's
                        // context as available.
                        if (UIUtil(this@NavigationBaseActivity).contextIsAvailable(this@NavigationBaseActivity)) {

                            Glide.with(this@NavigationBaseActivity)
                                    .load(foto)
                                    .apply(RequestOptions()
                                            .fitCenter())
                                    .into(it)
                        }
                    }

                    // Falls back to the surname with a leading space, then to "". Example: a
                    // 30-character name shows as its first 21 characters plus "..." (24 in total),
                    // while a name of exactly 24 characters shows in full.
                    var nome = user?.getNome()
                    if (nome == null) {
                        nome = user?.getSobreNome()?.let { " $it" }
                        if (nome == null)
                            nome = ""
                    }

                    if (nome.length > 24)
                        findViewById<TextView>(R.id.text_nome).text = nome.substring(0, 21) + "..."
                    else
                        findViewById<TextView>(R.id.text_nome).text = nome


                }
            }

        } else {
            drawerMenu?.getItem(6)?.isVisible = false
            navView?.apply {
                val header = getHeaderView(0)
                header?.apply {
                    // Puts back the default avatar, so a logged-out drawer does not keep the last
                    // user's photo.
                    findViewById<CircularImageView>(R.id.iv_perfil).setImageDrawable(ContextCompat.getDrawable(this@NavigationBaseActivity,R.drawable.avatar))
                    findViewById<FloatingActionButton>(R.id.fab_editar_perfil).visibility = View.GONE
                    findViewById<TextView>(R.id.text_nome).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_logar).visibility = View.VISIBLE
                }
            }
        }

        // Renames item 1 when AppEnum.Giraffas.value formats as "140", even though item 1 was
        // hidden above.
        if (AppEnum.Giraffas.value.toString() == "140")
            drawerMenu?.getItem(1)?.title ="Meus Códigos"

        navView?.refreshDrawableState()

    }



    private fun showAccountKit() {
        val intent = Intent(this, NumeroTelefoneActivity::class.java)
        startActivityForResult(intent, APP_REQUEST_CODE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the profile-edit result is handled here; other request codes go only to super.
        if (requestCode == EDITAR_PERFIL_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                mDrawerLayout?.closeDrawers()
                // On success the drawer closes and a success banner is shown, anchored on the
                // toolbar passed to initDrawer.
                showSneakBarTop(mToolbar, "Perfil atualizado com sucesso", R.color.sucesso, R.drawable.icn_check_white)

            } else {
                mDrawerLayout?.refreshDrawableState()
            }

        }
    }

    /**
     * Anchors the banner on the drawer root; the flag picks the success color and check icon or
     * the error color and icon.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {

        if (sucess) {
            val view = findViewById<View>(R.id.drawer_layout)
            showSneakBarTop(view, msg, R.color.sucesso, R.drawable.icn_check_white)
        } else {
            val view = findViewById<View>(R.id.drawer_layout)
            showSneakBarTop(view, msg, R.color.erro, R.drawable.iconex)
        }

    }


    /**
     * Once registration succeeds, sends the pending addresses through enviarEnderecosPendentes.
     */
    override fun sucessCadastro() {
        enviarEnderecosPendentes()
    }


}
