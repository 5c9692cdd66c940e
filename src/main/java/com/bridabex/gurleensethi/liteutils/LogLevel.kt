/*
 * Named log levels; no shown code compares them or reads their ordinal.
 */
package com.bridabex.gurleensethi.liteutils

enum class LogLevel {
    ALL,
    DEBUG,
    INFO,
    WARN,
    VERBOSE,
    ERROR,
    WTF
}
