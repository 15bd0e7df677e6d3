/*
 * Registers a member injector for AvailabilityFragment as an ActivityScope subcomponent. The
 * subcomponent's factory is put into the class-keyed map of AndroidInjector factories, and the
 * fragment's injector is looked up from that map by its class.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.check_availability.AvailabilityFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector.AvailabilityFragmentSubcomponent.class)
public abstract class AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector {
    /**
     * The private constructor prevents instances of this holder of abstract bindings.
     */
    private AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector() {}

    /**
     * Places the subcomponent factory into the multibound map under the AvailabilityFragment key.
     */
    @Binds
    @IntoMap
    @ClassKey(AvailabilityFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AvailabilityFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AvailabilityFragmentSubcomponent extends AndroidInjector<AvailabilityFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AvailabilityFragment> {}
    }
}
