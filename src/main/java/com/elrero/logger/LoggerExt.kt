/*
 * Builds a Logger for the type argument's class without needing a class literal.
 */
package com.elrero.logger

inline fun <reified T> logger(): Logger {
    return Logger.create(T::class.java)
}
