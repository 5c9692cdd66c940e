/*
 * Turns an order item's data into display text: comma-joined accompaniment names, a quantity label
 * with its line total, and coloured bold ranges on TextView or CheckBox text.
 * extractQuantityAndValue relies on extractAccompanimentsValue, which folds each option's price
 * into the unit price by its calculation type before the quantity multiplies it. Every member sits
 * in the companion object and keeps no state, so calls can come in any order.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.CheckBox
import android.widget.TextView
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.Accompaniment
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.TipoCalculoCustomizacaoEnum

class ProductUtils {

    companion object {

        /**
         * Joins the non-null names with ", " and adds " (GRÁTIS)" after a promotional entry whose
         * name equals what SharedLocalBD.getPromocionalMinimo returns for the whole list. Null
         * names are skipped without leaving a separator, and an empty list gives "". Example: A,
         * then promotional B matching that name, gives "A, B (GRÁTIS)".
         */
        fun extractDescriptionByAccompaniments(accompaniments: List<AcompanhamentoItemViewModel>) : String {
            var isFirst = true
            var descriptionAccompaniments = ""

            for (accompaniment in accompaniments) {

                accompaniment.nome?.let {

                    if (accompaniment.promocional == true) {

                        // Looked up again for each promotional entry, always from the full list,
                        // so every entry sharing the matched name gets the marker.
                        val promocionalMinimo = SharedLocalBD.getPromocionalMinimo(accompaniments)

                        if (!isFirst) {
                            descriptionAccompaniments+= ", ${accompaniment.nome}"
                            if (accompaniment.nome == promocionalMinimo) descriptionAccompaniments+=" (GRÁTIS)"

                        } else {
                            // The first named entry replaces the empty string instead of
                            // appending, which keeps a leading ", " out.
                            descriptionAccompaniments = accompaniment.nome
                            if (accompaniment.nome == promocionalMinimo) descriptionAccompaniments+=" (GRÁTIS)"
                            isFirst = false
                        }

                    } else {
                        if (!isFirst) {
                            descriptionAccompaniments+= ", ${accompaniment.nome}"
                        } else {
                            descriptionAccompaniments = accompaniment.nome
                            isFirst = false
                        }
                    }
                }
            }

            return descriptionAccompaniments

        }

        /**
         * Gives the same comma-joined list of names as above for response Accompaniment objects,
         * with no promotional marker, skipping null names.
         */
        fun extractDescriptionByAccompaniments1(accompaniments: List<Accompaniment>) : String {
            var isFirst = true
            var descriptionAccompaniments = ""

            for (accompaniment in accompaniments) {

                accompaniment.name?.let {

                    if (isFirst) {
                        descriptionAccompaniments = accompaniment.name
                        isFirst = false
                    } else {
                        descriptionAccompaniments+= ", ${accompaniment.name}"
                    }

                }
            }

            return descriptionAccompaniments

        }

        /**
         * Returns the quantity label and the formatted line total, which is (accompaniment extras
         * + unit price) times quantity.
         */
        fun extractQuantityAndValue(product: PedidoItemViewModel) : Pair<String, String> {

            var quantity = ""
            var value = ""
            val sumValor = extractAccompanimentsValue(product)

            if (product.quantidadeFracionada) {
                // A fractional item stores its quantity in thousandths. quantidade 1500 gives
                // "1.5x" and, with price 10 and extras 2, formatCurrency(18.0). 1000 shows as
                // "1.0x" because the label is Double text.
                val quantidadeAux = product.quantidade.toDouble() / 1000.0
                quantity = "${quantidadeAux}x"
                value = formatCurrency((sumValor + product.preco) * quantidadeAux)
            } else {
                quantity = "${product.quantidade}x"
                value = formatCurrency((sumValor + product.preco) * product.quantidade)
            }

            return Pair(quantity, value)

        }

        /** What the item's accompaniments add to its unit price (summed, averaged or the dearest, by their type). */
        fun extractAccompanimentsValue(product: PedidoItemViewModel) : Double {

            var sumValor = 0.0
            var sumMedia = 0.0
            var qtdMaditions = 0
            var maiorValor = 0.0

            // A null list or null entries add nothing, so an item without options returns 0.0.
            product.acompanhamentos?.let {

                for (personalization in it) {
                    personalization?.let {
                        // Options with quantity 0 or less are ignored, whatever their type.
                        if (personalization.quantidade > 0) {
                            // A missing type is compared as 0. Unless 0 is the MEDIA or MAIOR
                            // value, it is summed in full.
                            val tipoCalculo = personalization.tipoCalculoCustomizacao ?: 0
                            if (tipoCalculo == TipoCalculoCustomizacaoEnum.MEDIA.value) {
                                sumMedia += personalization.preco
                                qtdMaditions += 1
                            } else if (tipoCalculo == TipoCalculoCustomizacaoEnum.MAIOR.value) {
                                // Keeps the highest MAIOR price. Since it starts at 0.0, MAIOR
                                // prices of zero or less never count.
                                maiorValor = if (personalization.preco > maiorValor) {
                                    personalization.preco
                                } else
                                    maiorValor
                            } else {
                                sumValor += personalization.preco
                            }
                        }
                    }
                }
            }

            // sumMedia > 0 implies qtdMaditions > 0, because both only grow for items with
            // quantidade > 0. An option is stored once per unit, so the divisor is the entry count:
            // prices 10 and 20 at quantity 1 each add 15; 10 at quantity 2 (two entries) and 4 add 8.
            if (sumMedia > 0.0)
                sumValor += (sumMedia/qtdMaditions.toDouble())

            // Combined example: a summed option at 3, MEDIA options at 10 and 20 and MAIOR options
            // at 5 and 8 give 3 + 15 + 8 = 26.
            if (maiorValor > 0.0)
                sumValor += maiorValor

            return sumValor

        }

        /**
         * Makes the range from startPosition up to, but not including, endPosition coloured and
         * bold. The positions must lie within the text with start not after end, or setSpan
         * throws.
         */
        fun setTextColor(tv: TextView, startPosition: Int, endPosition: Int, color: Int) {
            val str = SpannableString(tv.text)
            str.setSpan(ForegroundColorSpan(color), startPosition, endPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            str.setSpan(StyleSpan(Typeface.BOLD), startPosition ,endPosition ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tv.text = str
        }

        /**
         * Applies the same colour and bold styling as setTextColor, for a CheckBox label.
         */
        fun setTextColorCheckBox(tv: CheckBox, startPosition: Int, endPosition: Int, color: Int) {
            val str = SpannableString(tv.text)
            str.setSpan(ForegroundColorSpan(color), startPosition, endPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            str.setSpan(StyleSpan(Typeface.BOLD), startPosition ,endPosition ,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tv.text = str
        }

    }

}
