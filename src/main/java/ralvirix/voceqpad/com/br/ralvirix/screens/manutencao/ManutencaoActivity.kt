/*
 * Shows the maintenance layout; its only button acts as the back key and returns to the previous
 * screen.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.manutencao

import android.os.Bundle
import android.widget.Button

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * Tells that the store is under maintenance; the button goes back.
 */
class ManutencaoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manutencao)

        findViewById<Button>(R.id.bt_voltar_manutencao).setOnClickListener { onBackPressed() }
    }
}
