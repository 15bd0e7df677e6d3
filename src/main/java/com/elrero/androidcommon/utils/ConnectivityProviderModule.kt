/*
 * Binds ConnectivityProvider for Dagger to one ConnectivityProviderImpl built on the application
 * context, kept as a singleton.
 */
package com.elrero.androidcommon.utils

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class ConnectivityProviderModule {

    @Provides
    @Singleton
    fun provider(@Named("application") context: Context): ConnectivityProvider = ConnectivityProviderImpl(context)
}
