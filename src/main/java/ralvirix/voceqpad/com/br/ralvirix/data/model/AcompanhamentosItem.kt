/*
 * Gson-mapped, Serializable group of ItensItem entries with minimum and maximum counts, a name,
 * checkbox and promotional flags, and a calculation type code. Because itens has no default, Gson
 * has no no-argument constructor to use, so missing keys arrive as null rather than these
 * defaults.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AcompanhamentosItem(
	@SerializedName("Maximo")
	val maximo: Int? = 0,

	@SerializedName("Itens")
	val itens: List<ItensItem>?,

	@SerializedName("Checkbox")
	val checkbox: Boolean? = false,

	@SerializedName("Minimo")
	val minimo: Int? = 0,

	@SerializedName("Nome")
	val nome: String? = "",

	@SerializedName("TipoCalculoCustomizacao")
	val tipoCalculoCustomizacao: Int? = 0,

	@SerializedName("Promocional")
	val promocional: Boolean? = false

) : Serializable
