/*
 * Ties ExchangeExternalDirectoryProvider into dagger.android by declaring its subcomponent and
 * putting that subcomponent's factory in the class-keyed injector map, which is read when the
 * provider requests injection.
 */
package com.android.email.activity.module;

import com.android.exchange.provider.ExchangeExternalDirectoryProvider;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the dagger subcomponent for ExchangeExternalDirectoryProvider
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector
        .ExchangeExternalDirectoryProviderSubcomponent.class
)
public abstract class ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector {
    private ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector() {}

    // @Binds exposes the subcomponent factory as the map value for
    // ExchangeExternalDirectoryProvider.class without a provider method.
    @Binds
    @IntoMap
    @ClassKey(ExchangeExternalDirectoryProvider.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        ExchangeExternalDirectoryProviderSubcomponent.Factory builder
    );

    // Every create call yields a new subcomponent, so ActivityScope bindings inside are cached per
    // create call and not shared.
    @ActivityScope
    @Subcomponent()
    public interface ExchangeExternalDirectoryProviderSubcomponent
            extends AndroidInjector<ExchangeExternalDirectoryProvider> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ExchangeExternalDirectoryProvider> {    }
    }
}
