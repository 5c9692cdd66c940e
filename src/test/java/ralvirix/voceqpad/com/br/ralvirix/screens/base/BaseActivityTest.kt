/*
 * Builds a bare BaseActivity under Robolectric to test two of its helpers. The top snackbar must
 * put its message into a visible snackbar_text view in the activity. The progress dialog opened by
 * changeProgressMessage must close once the activity is paused, stopped and destroyed.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.app.Dialog
import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

import ralvirix.voceqpad.com.br.ralvirix.R

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun theTopSnackbarShowsTheMessage() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        // The content view is passed as the view the snackbar attaches to.
        activity.showSenakBarTop("Endereço salvo", true, 0, activity.findViewById<View>(android.R.id.content))

        val texto = activity.findViewById<TextView>(R.id.snackbar_text)
        // showSenakBarTop puts four spaces in front of the message.
        assertEquals("    Endereço salvo", texto.text.toString())
        assertEquals(View.VISIBLE, texto.visibility)
    }

    @Test
    fun theProgressMessageClosesWithTheScreen() {
        val tela = Robolectric.buildActivity(BaseActivity::class.java).setup()
        tela.get().changeProgressMessage("Enviando")
        // getLatestDialog returns the dialog most recently shown, which here is the progress
        // dialog.
        val dialogo: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialogo.isShowing)
        // The lifecycle is taken all the way to destroy, and the dialog must close without the
        // test dismissing it.
        tela.pause().stop().destroy()
        assertFalse(dialogo.isShowing)
    }
}
