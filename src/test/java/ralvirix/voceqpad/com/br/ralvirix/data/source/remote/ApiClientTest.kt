/*
 * Runs ApiClient's Volley calls against a stub server. Each api() call starts a new server and
 * points the "api" property at it. answer turns a listener pair into a return value by pumping the
 * main looper until the success listener fires. The tests cover login with right and wrong
 * passwords, and a multipart avatar upload.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.source.remote

import android.os.Looper
import com.android.volley.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvatarResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    // Volley answers on the main looper once the stub server has replied.
    private fun <T> answer(call: (Response.Listener<T>, Response.ErrorListener) -> Unit): T {
        // result stays null until the success listener runs, so a null success value would look
        // the same as "no answer yet" and the wait would continue.
        var result: T? = null
        // The error listener throws on the main looper, so a Volley error surfaces in the test
        // through idle().
        call({ result = it }, { throw AssertionError(it) })
        // The wait allows 20 s. After that, result!! throws a NullPointerException instead of
        // returning.
        val deadline = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    private fun api(): ApiClient {
        // The property is set before the client is created and initialised, and each call
        // overwrites it with the new server's URL.
        System.setProperty("voceqpad.url.api", StubServer.start(0).baseUrl() + "www.app.example/Api/api/")
        return ApiClient().apply { init(RuntimeEnvironment.getApplication()) }
    }

    @Test
    fun loginComesBackAsTheUserAndAWrongPasswordWithItsMessage() {
        val api = api()

        // These credentials match the stub's user 1, "Ana", who comes back with an authentication
        // token.
        val user = answer<CadastroUsuarioResponse> { ok, erro -> api.efetuarLogin(LoginRequest("ana@example.com", "senha123"), ok, erro) }
        assertTrue(user.sucesso)
        assertEquals(1, user.usuarioId)
        assertEquals("Ana", user.nome)
        assertFalse(user.authenticationToken.isNullOrEmpty())

        // A wrong password still reaches the success listener with sucesso false and a message, so
        // a refused login is not a Volley error.
        val refused = answer<CadastroUsuarioResponse> { ok, erro -> api.efetuarLogin(LoginRequest("ana@example.com", "errada"), ok, erro) }
        assertFalse(refused.sucesso)
        assertEquals("E-mail ou senha inválidos.", refused.mensagem)
    }

    @Test
    fun theAvatarGoesAsAMultipartFileAndComesBackWithItsId() {
        // Writes a three-byte temporary file as the photo to upload.
        val foto = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val avatar = answer<AvatarResponse> { ok, erro -> api().enviarAvatarUsuario(1, foto, ok, erro) }
        assertTrue(avatar.sucesso)
        // The stub names uploaded photos with a "foto-" prefix.
        assertTrue(avatar.fotoId!!.startsWith("foto-"))
    }
}
