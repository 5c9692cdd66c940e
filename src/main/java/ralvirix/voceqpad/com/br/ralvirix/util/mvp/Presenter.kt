/*
 * Binds a presenter to a nullable view of a chosen View type, with an optional teardown hook.
 */
package ralvirix.voceqpad.com.br.ralvirix.util.mvp

interface Presenter<T : View> {
    var view: T?

    fun onDestroy() {}
}

/**
 * Lets presenters read their view as getView().
 */
fun <T : View> Presenter<T>.getView(): T? = view
