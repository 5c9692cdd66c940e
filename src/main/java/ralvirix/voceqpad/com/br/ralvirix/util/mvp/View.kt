/*
 * Marker type that every view handled by a presenter must implement.
 */
package ralvirix.voceqpad.com.br.ralvirix.util.mvp

interface View
