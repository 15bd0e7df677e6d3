/*
 * Declares the subcomponent that injects PolicyService and maps PolicyService.class to its factory
 * in the injector map that dagger.android searches when the service requests injection.
 */
package com.android.email.activity.module;

import com.android.email.service.PolicyService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the dagger subcomponent for PolicyService
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = PolicyServiceModule_ContributePolicyServiceInjector
        .PolicyServiceSubcomponent.class
)
public abstract class PolicyServiceModule_ContributePolicyServiceInjector {
    private PolicyServiceModule_ContributePolicyServiceInjector() {}

    // The key matches only objects whose runtime class is exactly PolicyService.
    @Binds
    @IntoMap
    @ClassKey(PolicyService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        PolicyServiceSubcomponent.Factory builder
    );
    @ActivityScope
    @Subcomponent()
    public interface PolicyServiceSubcomponent extends AndroidInjector<PolicyService> {
        /**
         * create(service) binds the PolicyService instance and returns the injector that fills its
         * fields.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PolicyService> {    }
    }
}
