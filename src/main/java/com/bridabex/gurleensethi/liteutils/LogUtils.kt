/*
 * Keeps one shared, mutable set of enabled log levels that callers add to, remove from and query.
 * ALL is never stored itself: both add methods expand it into the six concrete levels instead.
 */
package com.bridabex.gurleensethi.liteutils

class LogUtils {

    companion object {

        private val logLevels = mutableSetOf<LogLevel>()

        fun addLevel(logLevel: LogLevel) {
            if (logLevel == LogLevel.ALL) {
                logLevels.add(LogLevel.DEBUG)
                logLevels.add(LogLevel.INFO)
                logLevels.add(LogLevel.WARN)
                logLevels.add(LogLevel.VERBOSE)
                logLevels.add(LogLevel.ERROR)
                logLevels.add(LogLevel.WTF)
            } else {
                logLevels.add(logLevel)
            }
        }

        fun addLevel(vararg logLevel: LogLevel) {
            // If ALL appears anywhere among the arguments, only the six concrete levels are added
            // and the other arguments are ignored.
            if (logLevel.contains(LogLevel.ALL)) {
                logLevels.add(LogLevel.DEBUG)
                logLevels.add(LogLevel.INFO)
                logLevels.add(LogLevel.WARN)
                logLevels.add(LogLevel.VERBOSE)
                logLevels.add(LogLevel.ERROR)
                logLevels.add(LogLevel.WTF)
            } else {
                logLevels.addAll(logLevel)
            }
        }


        fun removeLevel(logLevel: LogLevel) {
            // Removing ALL, or asking containsLevel about it, changes or finds nothing, because
            // ALL never ends up in the set.
            logLevels.remove(logLevel)
        }

        fun containsLevel(logLevel: LogLevel): Boolean {
            return logLevels.contains(logLevel)
        }

    }

}
