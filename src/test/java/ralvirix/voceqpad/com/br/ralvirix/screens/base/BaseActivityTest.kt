package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import ralvirix.voceqpad.com.br.ralvirix.R

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun theTopSnackbarShowsTheMessage() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        activity.showSenakBarTop("Endereço salvo", true, 0, activity.findViewById<View>(android.R.id.content))

        val texto = activity.findViewById<TextView>(R.id.snackbar_text)
        assertEquals("    Endereço salvo", texto.text.toString())
        assertEquals(View.VISIBLE, texto.visibility)
    }
}
