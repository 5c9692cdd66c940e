/*
 * Inflates the activity_atualizacao layout when the screen is created and registers a click
 * listener on its button_atualizar button.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.atualizacao

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R

class AtualizacaoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the button lookup below, which searches the layout set here.
        setContentView(R.layout.activity_atualizacao)

        findViewById<Button>(R.id.button_atualizar).setOnClickListener {
        }
    }
}
