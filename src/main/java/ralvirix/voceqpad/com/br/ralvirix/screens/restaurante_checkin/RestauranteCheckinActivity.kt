/*
 * Shows a welcome screen for the establishment carried in the launching Intent. startIntent stores
 * the Estabelecimento under ESTABELECIMENTO, and a lazy property reads it back on first use.
 * onCreate builds the layout and drawer, then calls setup, which loads the two images, sets the
 * welcome text and wires the buy button to open QRCodeProdutoActivity for the same establishment.
 * onResume reloads the user and refreshes the drawer each time the screen comes to the front.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.restaurante_checkin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mikhaellopez.circularimageview.CircularImageView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.qrcode.QRCodeProdutoActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class RestauranteCheckinActivity : NavigationBaseActivity() {

    /**
     * The extra is read once, on first access. The safe cast gives null when the extra is missing
     * or has another type, and every later use then sees null.
     */
    private val estabelecimento: Estabelecimento? by lazy {
        intent.getSerializableExtra(ESTABELECIMENTO) as? Estabelecimento
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurante_checkin)
        initDrawer(findViewById<Toolbar>(R.id.toolbar))
        // Hides the text title and shows the logo container in its place.
        findViewById<TextView>(R.id.text_titulo).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.view_logo).setVisibility(View.VISIBLE)
        setup()
    }

    override fun onResume() {
        super.onResume()
        // The user is reloaded on every resume, not just in onCreate, so the drawer reflects
        // changes made while another screen was on top.
        user = AutenticacaoHelper.obterUsuario(this)
        refreshDrawer()
    }

    private fun setup() {
        // Images load only when contextIsAvailable returns true. A null establishment or imagem
        // hands Glide a null model.
        if (UIUtil(this).contextIsAvailable(this)) {
            Glide.with(this)
                .load(estabelecimento?.imagem?.logo)
                .apply(RequestOptions().fitCenter())
                .into(findViewById<CircularImageView>(R.id.img_logo))
            Glide.with(this)
                .load(estabelecimento?.imagem?.empresa)
                .apply(RequestOptions().fitCenter())
                .into(findViewById<ImageView>(R.id.img_empresa))
        }

        // With a null establishment the interpolation prints the literal word null in the
        // greeting.
        findViewById<TextView>(R.id.text_nome).text = "Bem-Vindo à ${estabelecimento?.nome}!"
        findViewById<Button>(R.id.bt_comprar).setOnClickListener {
            // The !! throws NullPointerException on click if the activity was started without a
            // valid establishment extra.
            startActivity(QRCodeProdutoActivity.startIntent(this, estabelecimento!!))
        }
    }

    companion object {
        /**
         * The key is shared by startIntent and the lazy reader, so both must use the same value.
         */
        const val ESTABELECIMENTO = "ESTABELECIMENTO"
        fun startIntent(context: Context, estabelecimento: Estabelecimento): Intent {
            return Intent(context, RestauranteCheckinActivity::class.java)
                .putExtra(ESTABELECIMENTO, estabelecimento)
        }
    }
}
