/*
 * Defines the subcomponent that injects MiEasAuthenticatorService and registers its Factory in the
 * map of injector factories, keyed by the service class. A dispatching AndroidInjector looks up
 * that class key to find the right factory when it injects the service.
 */
package com.android.email.di;

import com.android.email.service.MiEasAuthenticatorService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector.MiEasAuthenticatorServiceSubcomponent.class)
public abstract class MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector {
    /**
     * The class only carries Dagger declarations, so the private constructor prevents it from
     * being instantiated.
     */
    private MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector() {}

    @Binds
    @IntoMap
    @ClassKey(MiEasAuthenticatorService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MiEasAuthenticatorServiceSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface MiEasAuthenticatorServiceSubcomponent extends AndroidInjector<MiEasAuthenticatorService> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MiEasAuthenticatorService> {}
    }
}
