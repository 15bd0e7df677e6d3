/*
 * Dagger qualifier that selects the CPU-bound coroutine dispatcher binding.
 */
package com.elrero.core.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class CpuDispatcher
