/*
 * Makes AccountPreferencesActivity injectable through Dagger Android. The abstract method is never
 * called; its return type tells Dagger which activity gets an injector subcomponent.
 */
package com.android.app.settings.module;

import com.android.app.settings.activity.AccountPreferencesActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AccountPreferencesActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract AccountPreferencesActivity contributeAccountPreferencesActivity();
}
