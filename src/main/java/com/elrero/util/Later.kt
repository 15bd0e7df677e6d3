package com.elrero.util

/**
 * Lazy value for objects used on one thread only (views, scopes): created on first read.
 */
fun <T> later(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
