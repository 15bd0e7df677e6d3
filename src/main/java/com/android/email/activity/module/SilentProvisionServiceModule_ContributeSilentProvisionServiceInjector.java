/*
 * Supplies the subcomponent behind SilentProvisionServiceModule. The module installs
 * SilentProvisionServiceSubcomponent and binds its Factory into a map keyed by
 * SilentProvisionService.class. dagger.android's dispatching injector looks up that factory when a
 * SilentProvisionService asks to be injected.
 */
package com.android.email.activity.module;

import com.android.email.service.SilentProvisionService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = SilentProvisionServiceModule_ContributeSilentProvisionServiceInjector.SilentProvisionServiceSubcomponent.class)
public abstract class SilentProvisionServiceModule_ContributeSilentProvisionServiceInjector {
    /**
     * Private, because the class holds only abstract bindings.
     */
    private SilentProvisionServiceModule_ContributeSilentProvisionServiceInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(SilentProvisionService.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(SilentProvisionServiceSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface SilentProvisionServiceSubcomponent extends AndroidInjector<SilentProvisionService> {
        /**
         * Dagger implements this factory; its create(instance) yields a subcomponent that injects
         * that one service.
         */
        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<SilentProvisionService> {
        }
    }
}
