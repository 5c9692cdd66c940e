/*
 * Shows one of five action screens, chosen by the integer "TipoAcao" intent extra matched against
 * TipoAcaoGeneal values. onCreate reads the extra before calling setup and setupAction, so both
 * see the chosen type. A missing extra leaves 0, which matches no card and falls through to the
 * CARD_ESQUERDA branch. setup picks the image, toolbar title and phone-number string resource.
 * Tapping the image reads that string again and, if it is not empty, opens a chat through
 * openWhats. The toolbar home button goes back.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.geneal_info_imagem

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

class GenealInfoImagemActivity : BaseActivity() {


    /**
     * Holds the "TipoAcao" extra. It is 0 when the extra is absent, and setup and setupAction
     * treat 0 like any other unmatched value.
     */
    private var tipoBotao: Int = 0

    /**
     * Number used by the image click. It stays empty until setup runs.
     */
    private var whats: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geneal_info_imagem)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra("TipoAcao")) {
            tipoBotao = intent.getIntExtra("TipoAcao", 0)
        }


        setup()
        setupAction()


    }

    private fun setup() {
        if (tipoBotao == TipoAcaoGeneal.CARD1.value) {

            whats = getString(R.string.geneal_acao_card1_whats)

            var textAction =
                getString(R.string.geneal_titulo_card1)
            findViewById<ImageView>(R.id.img_action).setImageResource(R.drawable.ic_card1_button_action)

            // Title resources may contain line breaks, which are replaced by spaces so the toolbar
            // shows a single line: "A\nB" becomes "A B".
            findViewById<TextView>(R.id.text_toolbar).setText(textAction.replace("\n", " "))
        } else if (tipoBotao == TipoAcaoGeneal.CARD2.value) {

            whats = getString(R.string.geneal_acao_card2_whats)

            var textAction =
                getString(R.string.geneal_titulo_card2)

            findViewById<ImageView>(R.id.img_action).setImageResource(R.drawable.ic_card2_button_action)

            findViewById<TextView>(R.id.text_toolbar).setText(textAction.replace("\n", " "))
        } else if (tipoBotao == TipoAcaoGeneal.CARD3.value) {

            whats = getString(R.string.geneal_acao_card3_whats)
            var textAction =
                getString(R.string.geneal_titulo_card3)

            findViewById<ImageView>(R.id.img_action).setImageResource(R.drawable.ic_card3_button_action)
            findViewById<TextView>(R.id.text_toolbar).setText(textAction.replace("\n", " "))
        } else if (tipoBotao == TipoAcaoGeneal.CARD_DIREITA.value) {
            whats = getString(R.string.geneal_acao_card_direita_whats)
            var textAction =
                getString(R.string.geneal_titulo_card_direita)

            findViewById<ImageView>(R.id.img_action).setImageResource(R.drawable.ic_right_button_action)
            findViewById<TextView>(R.id.text_toolbar).setText(textAction.replace("\n", " "))
        } else {

            // Reached for 5 and for any value outside 1 to 4, including the default 0.
            whats = getString(R.string.geneal_acao_card_esquerda_whats)
            var textAction = getString(R.string.geneal_titulo_card_esquerda)
            findViewById<ImageView>(R.id.img_action).setImageResource(R.drawable.ic_left_button_action)
            findViewById<TextView>(R.id.text_toolbar).setText(textAction.replace("\n", " "))
        }
    }

    private fun setupAction() {
        findViewById<ImageView>(R.id.img_action).setOnClickListener {
            // Looks the number up again at tap time, using the same mapping as setup.
            when {
                tipoBotao == TipoAcaoGeneal.CARD1.value -> {
                    whats = getString(R.string.geneal_acao_card1_whats)
                }
                tipoBotao == TipoAcaoGeneal.CARD2.value -> {
                    whats = getString(R.string.geneal_acao_card2_whats)
                }
                tipoBotao == TipoAcaoGeneal.CARD3.value -> {
                    whats = getString(R.string.geneal_acao_card3_whats)
                }
                tipoBotao == TipoAcaoGeneal.CARD_DIREITA.value -> {
                    whats = getString(R.string.geneal_acao_card_direita_whats)
                }
                else -> {
                    whats = getString(R.string.geneal_acao_card_esquerda_whats)
                }
            }

            // An empty string resource skips opening the chat.
            if (whats.isNotEmpty())openWhats(whats)
        }
    }

    // opens a chat with the number in WhatsApp, falling back to WhatsApp Business
    private fun openWhats(number: String) {
        val pm = this.packageManager
        val toCall = "smsto:$number"

        Uri.parse(toCall)

        val i = Intent(Intent.ACTION_VIEW)
        // Both package checks run first. The regular app is used when both report installed, and
        // nothing happens when neither does.
        val whatsAppInstalled = isAppInstalled("com.whatsapp")
        val whatsAppBusinessInstalled = isAppInstalled("com.whatsapp.w4b")

        if (whatsAppInstalled) {
            try {
                // The number is appended to the send URL as is, so number 5511 gives
                // "...send?phone=5511". setPackage pins the intent to that app.
                val url = "https://api.whatsapp.com/send?phone=$number"

                i.setPackage("com.whatsapp")
                i.data = Uri.parse(url)

                // resolveActivity returns null when no activity in the pinned package handles the
                // URL. In that case startActivity is skipped instead of throwing.
                if (i.resolveActivity(pm) != null) {
                    startActivity(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (whatsAppBusinessInstalled) {
            try {
                val url = "https://api.whatsapp.com/send?phone=$number"

                // Same URL as above, aimed at the Business package.
                i.setPackage("com.whatsapp.w4b")
                i.data = Uri.parse(url)

                if (i.resolveActivity(pm) != null) {
                    startActivity(i)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like the back button, and the result of super is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
