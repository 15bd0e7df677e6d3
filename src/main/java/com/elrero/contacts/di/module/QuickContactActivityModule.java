/*
 * Asks Dagger to derive an activity-scoped injector subcomponent for QuickContactActivity and key
 * its factory by that activity's class.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.quickcontact.QuickContactActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class QuickContactActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract QuickContactActivity contributeQuickContactActivityInjector();
}
