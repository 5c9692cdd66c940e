/*
 * Top-level helpers that swap a date string between yyyy-MM-dd and dd/MM/yyyy, and observe
 * LiveData without passing nulls on.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.text.SimpleDateFormat
import java.util.Date

fun stringToDate(dateString: String) : String {

    // parse throws ParseException when the text does not match the pattern.
    val date = SimpleDateFormat("yyyy-MM-dd").parse(dateString)
    val dateFormated = SimpleDateFormat("dd/MM/yyyy").format(date)

    return dateFormated
}

fun stringToDateEgoi(dateString: String) : String {

    val date = SimpleDateFormat("dd/MM/yyyy").parse(dateString)
    val dateFormated = SimpleDateFormat("yyyy-MM-dd").format(date)

    return dateFormated
}

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, action: (t:T) -> Unit): LiveData<T> {
    // Null values are dropped and never passed to action. The same LiveData is returned for
    // chaining.
    liveData.observe(this, Observer { it?.let {t -> action(t) } })
    return liveData
}
