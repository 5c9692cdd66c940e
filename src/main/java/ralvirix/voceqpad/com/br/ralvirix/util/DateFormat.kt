/*
 * Converts between String and Date with DateFormat's patterns, in the pt-BR locale, using a new
 * SimpleDateFormat for each call.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

enum class DateFormat(val pattern: String) {
    DDMM("dd/MM"),
    HHMM("HH:mm")
}

private val brasil = Locale("pt", "BR")

/**
 * Throws ParseException on text that does not fit the pattern. With no year in the pattern,
 * "05/03" parses into 1970.
 */
fun String.toDate(format: DateFormat): Date = SimpleDateFormat(format.pattern, brasil).parse(this)!!

fun Date.toString(format: DateFormat): String = SimpleDateFormat(format.pattern, brasil).format(this)

/**
 * Day name in Portuguese, capitalised, e.g. "Segunda-feira".
 */
fun Date.dayOfWeek(): String =
    SimpleDateFormat("EEEE", brasil).format(this).replaceFirstChar { it.uppercase() }
