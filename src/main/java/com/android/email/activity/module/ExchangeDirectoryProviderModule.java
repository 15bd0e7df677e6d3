/*
 * Registers dagger.android injectors for two Exchange directory providers, each in its own
 * ActivityScope subcomponent looked up by the provider's class.
 */
package com.android.email.activity.module;

import com.android.exchange.provider.ExchangeDirectoryProvider;
import com.android.exchange.provider.ExchangeExternalDirectoryProvider;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the dagger subcomponent for ExchangeDirectoryProvider
 */

@SuppressWarnings({"unused"})
@Module
public abstract class ExchangeDirectoryProviderModule {
    // Dagger reads only the return type and annotations of this declaration.
    @ActivityScope
    @ContributesAndroidInjector()
    abstract ExchangeDirectoryProvider contributeExchangeDirectoryProviderInjector();
    // The return type, not the method name, picks the class this injector serves.
    @ActivityScope
    @ContributesAndroidInjector()
    abstract ExchangeExternalDirectoryProvider contributeExchangeGalDirectoryProviderInjector();
}
