/*
 * Declares that AboutFragment gets its own injector, whose subcomponent carries ActivityScope.
 */
package com.android.email.activity.setup;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.commoncore.settings.AboutFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class AboutFragmentModule {

    @ActivityScope
    @ContributesAndroidInjector
    abstract AboutFragment aboutFragment();
}
