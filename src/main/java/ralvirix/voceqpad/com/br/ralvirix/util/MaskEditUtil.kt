/*
 * mask returns a TextWatcher that strips separators from the field's text and lays the remaining
 * characters into the pattern. unmask gives the raw characters back.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object MaskEditUtil {

    /**
     * Rewrites the typed digits into the mask, where each '#' takes one character, e.g.
     * "12345678" with "#####-###" gives "12345-678".
     */
    @JvmStatic
    fun mask(ediTxt: EditText?, mask: String): TextWatcher = object : TextWatcher {
        private var isUpdating = false

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // setText below fires this listener again; the flag makes that inner call return at
            // once.
            if (isUpdating) return
            val str = unmask(s.toString())
            var mascara = ""
            var i = 0
            for (m in mask) {
                // Stops as soon as the characters run out, so "12345" with "#####-###" gives
                // "12345" without the dash. Characters beyond the last '#' are dropped.
                if (i >= str.length) break
                if (m == '#') mascara += str[i++] else mascara += m
            }
            isUpdating = true
            ediTxt?.setText(mascara)
            ediTxt?.setSelection(mascara.length)
            isUpdating = false
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }

    @JvmStatic
    fun unmask(s: String): String = s.replace(Regex("[.\\-/() :]"), "")
}
