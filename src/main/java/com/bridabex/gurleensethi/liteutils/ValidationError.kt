/*
 * The rule kinds a Validator passes to its error callbacks when a rule fails.
 */
package com.bridabex.gurleensethi.liteutils

enum class ValidationError {
    NON_EMPTY,
    EMAIL
}
