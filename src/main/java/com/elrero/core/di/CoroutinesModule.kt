/*
 * Dagger module that binds Dispatchers.IO under @IoDispatcher for blocking work and
 * Dispatchers.Default under @CpuDispatcher for computation.
 */
package com.elrero.core.di

import dagger.Module
import dagger.Provides

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
class CoroutinesModule {
    @Provides
    @IoDispatcher
    fun ioDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    @Provides
    @CpuDispatcher
    fun cpuDispatcher(): CoroutineDispatcher {
        return Dispatchers.Default
    }
}
