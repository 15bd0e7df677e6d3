/*
 * Registers a member injector for AgendaFragment as an ActivityScope subcomponent. The
 * subcomponent's factory is added to a map of AndroidInjector factories keyed by class, and that
 * map is where the injector for AgendaFragment is looked up.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.agenda.AgendaFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent.class)
public abstract class AgendaFragmentModule_ContributeAgendaFragmentInjector {
    /**
     * The private constructor blocks instantiation, because the class only carries abstract
     * binding declarations.
     */
    private AgendaFragmentModule_ContributeAgendaFragmentInjector() {}

    /**
     * Puts the subcomponent factory into the multibound map under the AgendaFragment key, so that
     * injecting that class finds this factory.
     */
    @Binds
    @IntoMap
    @ClassKey(AgendaFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AgendaFragmentSubcomponent.Factory builder);

    /**
     * Extending AndroidInjector gives the subcomponent an inject method for AgendaFragment
     * members.
     */
    @ActivityScope
    @Subcomponent
    public interface AgendaFragmentSubcomponent extends AndroidInjector<AgendaFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AgendaFragment> {}
    }
}
