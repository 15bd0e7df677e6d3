/*
 * Contributes an injector for the commoncore SoundListPreferenceDialogFragment, giving each
 * injected dialog fragment its own ActivityScope subcomponent within the including component.
 */
package com.android.email.activity.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SoundListPreferenceDialogFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract SoundListPreferenceDialogFragment
    contributeSoundListPreferenceDialogFragment();
}
