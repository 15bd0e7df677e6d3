/*
 * Makes CalendarSettingsFragment injectable through Dagger Android. Its abstract method only names
 * the fragment type and is never called.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.CalendarSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class CalendarSettingsFragmentModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract CalendarSettingsFragment contributeCalendarSettingsFragment();
}
