/*
 * Makes ServerSettingsFragment injectable: the fragment's class maps to the factory of an
 * ActivityScope subcomponent, and that subcomponent's inject call fills the fragment's annotated
 * fields.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.ServerSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector.ServerSettingsFragmentSubcomponent.class)
public abstract class ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector {
    /**
     * The constructor is private because the abstract module holds only a binding and is never
     * instantiated.
     */
    private ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector() { }

    @ActivityScope
    @Subcomponent
    public interface ServerSettingsFragmentSubcomponent
            extends AndroidInjector<ServerSettingsFragment> {
        /**
         * Each create call with a fragment yields a new subcomponent, so scoped objects last only
         * as long as that one graph.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ServerSettingsFragment> {}
    }

    @Binds
    @IntoMap
    @ClassKey(ServerSettingsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ServerSettingsFragmentSubcomponent.Factory factory);
}
