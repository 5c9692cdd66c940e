/*
 * Holds one product record parsed from JSON by Gson, where each @SerializedName maps a capitalised
 * JSON key onto a Kotlin property. Most properties are nullable with defaults, and the nested
 * acompanhamentos list carries the product's AcompanhamentosItem entries.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because acompanhamentos has no default, Kotlin generates no no-arg constructor, so Gson creates
 * instances without running the constructor; the defaults then apply only when Kotlin code builds
 * the object, and keys missing from the JSON come out as null, zero or false. categoriaId has no
 * annotation and is a var, so Gson matches it by field name and callers can set it after parsing.
 * Java serialization also requires every AcompanhamentosItem in the list to be Serializable.
 */
data class ProdutosItem(

        @SerializedName("Descricao")
        val descricao: String?="",

        @SerializedName("Observacao")
        val observacao: String?="",

        @SerializedName("Acompanhamentos")
        val acompanhamentos: List<AcompanhamentosItem>,

        @SerializedName("Id")
        val id: Int? = 0,

        @SerializedName("CodigoAdHoc")
        val codigoAdHoc: String? = "",

        @SerializedName("CupomId")
        val cupomId: Int? = 0,

        @SerializedName("Nome")
        val nome: String?= "",

        @SerializedName("Valor")
        val valor: Double = 0.0,

        @SerializedName("ValorPromocional")
        val valorPromocional: Double? = 0.0,

        @SerializedName("ValorEmbalagem")
        val valorEmbalagem: Double = 0.0,

        @SerializedName("Delivery")
        val delivery: Boolean = false,

        @SerializedName("Imagem")
        val imagem: String? = "",

        @SerializedName("ImagemPremio")
        val imagemPremio: String?= "",

        @SerializedName("PromocaoInativada")
        val promocaoInativada: Boolean? = false,

        @SerializedName("Promocional")
        val promocional: Boolean? = false,

        @SerializedName("Pontos")
        val pontos: Double? = 0.0,

        @SerializedName("Nivel")
        val nivel: Double? = 0.0,

        @SerializedName("FidelidadeModeloPontosId")
        val fidelidadeModeloPontosId: Int? = 0,

        @SerializedName("FidelidadeProdutoPremioId")
        val fidelidadeProdutoPremioId: Int? = 0,

        @SerializedName("ExibirApartirDe")
        val exibirApartirDe: Boolean? = false,

        @SerializedName("ValorApartirDe")
        val valorApartirDe: Double? = 0.0,

        var categoriaId: Int? = 0,

        @SerializedName("LimiteCompraProdutosCupom")
        val limiteCompraProdutosCupom: Int?=0,

        @SerializedName("FreteGratis")
        val freteGratis: Boolean = false,

        @SerializedName("FidelidadeBeneficioId")
        val fidelidadeBeneficioId: Int? = 0,

        @SerializedName("BeneficioAtivo")
        val beneficioAtivo: Boolean? = false,

        @SerializedName("QuantidadeUsosDisponiveis")
        val quantidadeUsosDisponiveis: Int? = 0
): Serializable
