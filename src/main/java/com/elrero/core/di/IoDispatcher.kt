/*
 * Dagger qualifier that selects the blocking I/O coroutine dispatcher binding.
 */
package com.elrero.core.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher
