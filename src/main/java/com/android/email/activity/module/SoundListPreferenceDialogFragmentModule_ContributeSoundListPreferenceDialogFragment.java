/*
 * Registers SoundListPreferenceDialogFragment, from the commoncore settings package, for member
 * injection. Its class key points at the factory of an ActivityScope subcomponent that this module
 * declares.
 */
package com.android.email.activity.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment.SoundListPreferenceDialogFragmentSubcomponent.class)
public abstract class SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment {
    private SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment() { }

    @ActivityScope
    @Subcomponent
    public interface SoundListPreferenceDialogFragmentSubcomponent
            extends AndroidInjector<SoundListPreferenceDialogFragment> {
        /**
         * Creating the subcomponent requires the fragment instance, and the subcomponent then
         * injects only that instance.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<SoundListPreferenceDialogFragment> {}
    }

    /**
     * The abstract binding has no body; Dagger supplies the factory implementation and uses this
     * method only to declare the map entry.
     */
    @Binds
    @IntoMap
    @ClassKey(SoundListPreferenceDialogFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            SoundListPreferenceDialogFragmentSubcomponent.Factory factory);
}
