/*
 * Requests a Dagger-derived, activity-scoped injector subcomponent for ShowOrCreateActivity and
 * keys its factory by that class.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ShowOrCreateActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ShowOrCreateActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract ShowOrCreateActivity contributeShowOrCreateActivityInjector();
}
