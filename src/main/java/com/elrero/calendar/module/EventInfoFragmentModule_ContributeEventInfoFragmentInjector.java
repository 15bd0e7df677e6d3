/*
 * Registers a member injector for EventInfoFragment as an ActivityScope subcomponent. Its factory
 * is added to the class-keyed map of AndroidInjector factories, and the fragment's injector is
 * resolved from that map by class.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.EventInfoFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        EventInfoFragmentModule_ContributeEventInfoFragmentInjector.EventInfoFragmentSubcomponent.class)
public abstract class EventInfoFragmentModule_ContributeEventInfoFragmentInjector {
    /**
     * The private constructor blocks instantiation of this abstract binding holder.
     */
    private EventInfoFragmentModule_ContributeEventInfoFragmentInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the EventInfoFragment class key.
     */
    @Binds
    @IntoMap
    @ClassKey(EventInfoFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EventInfoFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface EventInfoFragmentSubcomponent extends AndroidInjector<EventInfoFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EventInfoFragment> {}
    }
}
