/*
 * Chained field validation: nonEmpty, email and addErrorCallback each append to a list and return
 * the same Validator, so calls can be strung together. validate reads the EditText text when it
 * runs, so it sees later edits.
 */
package com.bridabex.gurleensethi.liteutils

import android.util.Patterns
import android.widget.EditText

/**
 * Checks the text of a field against the rules added, in order; validate() calls the error
 * callbacks with the first rule that fails and returns whether all passed.
 */
class Validator(private val editText: EditText) {

    private val regras = mutableListOf<Pair<ValidationError, (String) -> Boolean>>()
    private val errorCallbacks = mutableListOf<(ValidationError) -> Unit>()

    fun nonEmpty(): Validator = apply { regras.add(ValidationError.NON_EMPTY to { texto -> texto.isNotEmpty() }) }

    fun email(): Validator =
        apply { regras.add(ValidationError.EMAIL to { texto -> Patterns.EMAIL_ADDRESS.matcher(texto).matches() }) }

    fun addErrorCallback(callback: (ValidationError) -> Unit): Validator = apply { errorCallbacks.add(callback) }

    fun validate(): Boolean {
        val texto = editText.text.toString()
        // With no rules added, firstOrNull finds nothing and validate returns true. Rules after
        // the failing one are never evaluated.
        val falha = regras.firstOrNull { !it.second(texto) } ?: return true
        errorCallbacks.forEach { it(falha.first) }
        return false
    }
}

fun validator(editText: EditText): Validator = Validator(editText)

/**
 * The extension and the top-level validator would get the same JVM signature; the JvmName keeps
 * them apart.
 */
@JvmName("validatorOf")
fun EditText.validator(): Validator = Validator(this)
