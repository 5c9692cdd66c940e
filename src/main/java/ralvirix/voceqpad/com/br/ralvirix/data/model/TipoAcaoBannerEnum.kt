/*
 * Banner action codes: Mobile is 1 and WebView is 2.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoAcaoBannerEnum(val value: Int) {
    Mobile(1),
    WebView(2)
}
