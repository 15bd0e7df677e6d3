package com.elrero.util

// Sure to lock as no deadlock, no chance of reentrance, no waiting for any blocking
class DestructiveStorage<T : Any> {
    private var _value: T? = null

    fun set(value: T) = synchronized(this) {
        _value = value
    }

    fun get() = synchronized(this) {
        // Each stored value is returned once. Later gets return null until the next set.
        _value.also { _value = null }
    }
}
