/*
 * Declares the injection path for SmimePreferenceFragment. It defines an ActivityScope
 * subcomponent and its factory interface, plus a binding that puts that factory in the class-keyed
 * map consulted when a fragment asks to be injected.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.SmimePreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector.SmimePreferenceFragmentSubcomponent.class)
public abstract class SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector {
    private SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector() { }

    @ActivityScope
    @Subcomponent
    public interface SmimePreferenceFragmentSubcomponent
            extends AndroidInjector<SmimePreferenceFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SmimePreferenceFragment> {}
    }

    /**
     * The parameter's concrete factory type is widened to AndroidInjector.Factory<?> so it fits
     * the map's shared value type.
     */
    @Binds
    @IntoMap
    @ClassKey(SmimePreferenceFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            SmimePreferenceFragmentSubcomponent.Factory factory);
}
