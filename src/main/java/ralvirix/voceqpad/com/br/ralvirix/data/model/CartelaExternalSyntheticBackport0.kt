/*
 * Declares a class with no members, state or behavior of its own.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

class CartelaExternalSyntheticBackport0 {
}
