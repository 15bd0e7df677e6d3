/*
 * Makes MainPreferenceFragment injectable through Dagger Android. The abstract method is never
 * called; only its return type matters.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.MainPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class MainPreferencesFragmentModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract MainPreferenceFragment contributeMainPreferencesFragment();
}
