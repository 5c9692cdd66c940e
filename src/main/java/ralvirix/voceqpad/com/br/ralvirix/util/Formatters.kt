/*
 * Provides currency text in the pt-BR locale and converts dp to pixels with the screen's display
 * metrics.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import android.util.TypedValue

import java.text.NumberFormat
import java.util.Locale

/**
 * Brazilian currency text, e.g. 12.5 gives "R$ 12,50".
 */
fun formatCurrency(value: Double): String = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value)

/**
 * Without this name, the extension and the top-level function would both compile to
 * formatCurrency(double) in the same class.
 */
@JvmName("formatCurrencyOf")
fun Double.formatCurrency(): String = formatCurrency(this)

/**
 * Converts a value in dp to pixels.
 */
fun Float.toPixel(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
