/*
 * Registers a member injector for AvailabilityActivity as an ActivityScope subcomponent. Its
 * factory is added to the class-keyed map of AndroidInjector factories, which is how the
 * activity's injector is found at injection time.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.check_availability.AvailabilityActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        AvailabilityActivityModule_ContributeAvailabilityInjector.AvailabilityActivitySubcomponent.class)
public abstract class AvailabilityActivityModule_ContributeAvailabilityInjector {
    /**
     * The private constructor blocks instantiation, since the class holds only abstract binding
     * declarations.
     */
    private AvailabilityActivityModule_ContributeAvailabilityInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the AvailabilityActivity class
     * key.
     */
    @Binds
    @IntoMap
    @ClassKey(AvailabilityActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AvailabilityActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AvailabilityActivitySubcomponent extends AndroidInjector<AvailabilityActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AvailabilityActivity> {}
    }
}
