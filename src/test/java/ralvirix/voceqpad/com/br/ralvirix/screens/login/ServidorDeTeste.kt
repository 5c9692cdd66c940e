/*
 * Helpers shared by the screen tests. esperar polls a condition while advancing the main looper.
 * entrar logs a stub user in and waits for the stored session. todas collects every view of a
 * class from a view tree.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import java.time.Duration

/**
 * Runs the main looper (where Volley answers) until the condition holds, for at most 10 s; the
 * clock moves on too, for the bindings' frames and the sheets' delays.
 */
fun esperar(condicao: () -> Boolean) {
    // The limit uses wall-clock time, so moving the looper's clock forward does not stretch it.
    val limite = System.currentTimeMillis() + 10_000
    while (!condicao()) {
        check(System.currentTimeMillis() < limite) { "condition not met in 10 s" }
        // The real sleep lets answers from other threads be posted before the looper runs them.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** Logs in through the app's presenter, as the e-mail sheet does. */
fun entrar(email: String, senha: String) {
    val context = RuntimeEnvironment.getApplication()
    // A new ApiClient is initialised with the application before the presenter sends the login.
    LoginPresenter(context, null, ApiClient().apply { init(context) }).login(email, senha)
    esperar { AutenticacaoHelper.usuarioLogado(context) }
}

/** The views of a tree of the given class, in layout order. */
fun <T : View> View.todas(classe: Class<T>): List<T> =
    (if (classe.isInstance(this)) listOf(classe.cast(this)!!) else listOf()) +
        ((this as? ViewGroup)?.let { grupo -> (0 until grupo.childCount).flatMap { grupo.getChildAt(it).todas(classe) } } ?: listOf())
