/*
 * Shared test helper with two jobs. start launches a stub server and sets every voceqpad.url
 * property to a URL inside it, so code that reads those properties reaches the local server.
 * idleUntil pumps the main looper until a condition holds or a deadline passes.
 */
package ralvirix.voceqpad.com.br.ralvirix

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * Starts the replacement servers of stubs/server on 127.0.0.1 and points every outside URL setting of the app
 * (`voceqpad.url.<key>`) at them: the URL as written, with "https://" replaced by the server's base URL.
 */
object StubServers {
    private val URLS = mapOf(
        "api" to "https://www.app.example/Api/api/",
        "cep" to "https://viacep.com.br/ws/%s/json",
        "gateway" to "https://api.mundipagg.com/core/v1/",
        "gatewaybin" to "https://api.mundipagg.com/bin/v1/",
        "gatewaytoken" to "https://api.pagar.me/core/v5/",
        "ip" to "https://api.ipify.org",
        "signalr" to "https://backend.example/api/",
        "places" to "https://maps.googleapis.com/maps/api/place/",
        "geocode" to "https://maps.googleapis.com/maps/api/geocode/json",
        "staticmap" to "https://maps.googleapis.com/maps/api/staticmap"
    )

    /** A fresh server with the data file's store; stop it after the test. */
    fun start(): StubServer {
        val server = StubServer.start(0)
        URLS.forEach { (key, url) ->
            System.setProperty("voceqpad.url.$key", server.baseUrl() + url.removePrefix("https://"))
        }
        return server
    }

    /** Runs the main looper until [done] holds (Volley and Fuel answers arrive there), for at most 10 s. */
    fun idleUntil(done: () -> Boolean) {
        // The deadline is 10 s from now. Each pass idles the looper and then sleeps 20 ms so
        // network threads can post their answers.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle runs even when done held at once or the deadline passed. idleUntil never
        // fails on a timeout, so callers check done themselves.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
