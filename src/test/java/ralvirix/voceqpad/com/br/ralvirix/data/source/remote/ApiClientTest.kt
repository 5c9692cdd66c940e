package ralvirix.voceqpad.com.br.ralvirix.data.source.remote

import android.os.Looper
import com.android.volley.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    // Volley answers on the main looper once the stub server has replied.
    private fun <T> answer(call: (Response.Listener<T>, Response.ErrorListener) -> Unit): T {
        var result: T? = null
        call({ result = it }, { throw AssertionError(it) })
        val deadline = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun loginComesBackAsTheUserAndAWrongPasswordWithItsMessage() {
        val server = StubServer.start(0)
        System.setProperty("voceqpad.url.api", server.baseUrl() + "www.app.example/Api/api/")
        val api = ApiClient().apply { init(RuntimeEnvironment.getApplication()) }

        val user = answer<CadastroUsuarioResponse> { ok, erro -> api.efetuarLogin(LoginRequest("ana@example.com", "senha123"), ok, erro) }
        assertTrue(user.sucesso)
        assertEquals(1, user.usuarioId)
        assertEquals("Ana", user.nome)
        assertFalse(user.authenticationToken.isNullOrEmpty())

        val refused = answer<CadastroUsuarioResponse> { ok, erro -> api.efetuarLogin(LoginRequest("ana@example.com", "errada"), ok, erro) }
        assertFalse(refused.sucesso)
        assertEquals("E-mail ou senha inválidos.", refused.mensagem)
    }
}
