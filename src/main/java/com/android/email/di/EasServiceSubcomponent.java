/*
 * Defines the activity-scoped injector for EasService, whose builder turns the service being
 * injected into both a module and a bound instance.
 */
package com.android.email.di;

import com.android.exchange.service.EasService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@ActivityScope
@Subcomponent(modules = {EasServiceSynchronizerModule.class})
public interface EasServiceSubcomponent extends AndroidInjector<EasService> {

    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<EasService> {

        @BindsInstance
        public abstract Builder bindEasService(final EasService instance);

        public abstract Builder easServiceModule(EasServiceSynchronizerModule module);

        @Override
        public void seedInstance(final EasService instance) {
            // The module needs the service in order to build PingSyncSynchronizer, so each
            // injection gets a module tied to that service; the same instance is also bound for
            // direct injection.
            easServiceModule(new EasServiceSynchronizerModule(instance));
            bindEasService(instance);

        }
    }

}
