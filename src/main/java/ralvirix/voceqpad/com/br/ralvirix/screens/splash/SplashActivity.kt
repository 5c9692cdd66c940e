/*
 * Acts only as a relay: it builds the home intent, adds the link data when there is any, starts
 * the home screen and finishes straight away.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.splash

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

/**
 * The launcher: opens the home screen as a fresh launch, handing on a link the app was opened
 * with, and closes.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val home = Intent(this, HomeDeliveryActivity::class.java).putExtra("SPLASH", true)
        // Both checks are needed. Any other launch, or a VIEW intent with no data, reaches home
        // with only SPLASH set.
        if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
            home.putExtra("DEEPLINK", true).putExtra("DEEPLINKPATH", intent.data.toString())
        }
        startActivity(home)
        finish()
    }
}
