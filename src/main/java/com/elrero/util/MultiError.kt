/*
 * Error that wraps several throwables; its message lists each cause's class name and message,
 * using n/a when a message is missing.
 */
package com.elrero.util

class MultiError(private val causedBy: List<Throwable>) : Error() {
    override val message: String
        get() {
            return "MultiError (count ${causedBy.size}):\n" + causedBy.joinToString(
                separator = "\n",
                prefix = "[\n",
                postfix = "\n]"
            ) {
                "  ${it::class.simpleName} -> ${it.message ?: "n/a"}"
            } + "."
        }
}
