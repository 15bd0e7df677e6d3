/*
 * Requests a Dagger-derived, activity-scoped injector for PeopleActivity, whose factory is keyed
 * by that class in the injector map.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.PeopleActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class PeopleActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract PeopleActivity contributePeopleActivityInjector();
}
