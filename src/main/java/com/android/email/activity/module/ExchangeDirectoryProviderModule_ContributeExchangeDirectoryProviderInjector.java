/*
 * Ties ExchangeDirectoryProvider into dagger.android: the module names a subcomponent and puts its
 * factory into the class-keyed injector map, which is searched when the provider asks to be
 * injected.
 */
package com.android.email.activity.module;

import com.android.exchange.provider.ExchangeDirectoryProvider;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the dagger subcomponent for ExchangeDirectoryProvider
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector
        .ExchangeDirectoryProviderSubcomponent.class
)
public abstract class ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector {
    private ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector() {}

    // The map key is exactly ExchangeDirectoryProvider.class, and lookup uses the runtime class,
    // so subclasses are not matched.
    @Binds
    @IntoMap
    @ClassKey(ExchangeDirectoryProvider.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        ExchangeDirectoryProviderSubcomponent.Factory builder
    );
    @ActivityScope
    @Subcomponent()
    public interface ExchangeDirectoryProviderSubcomponent
            extends AndroidInjector<ExchangeDirectoryProvider> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ExchangeDirectoryProvider> {    }
    }
}
