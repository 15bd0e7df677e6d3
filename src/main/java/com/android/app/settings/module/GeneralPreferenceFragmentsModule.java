/*
 * Declares, for Dagger Android, three general settings fragments that can receive injection. Each
 * abstract method is read only for its return type, giving one scoped subcomponent and one
 * class-keyed map entry per fragment, as the three GeneralPreferenceFragmentsModule_Contribute
 * modules show.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.GeneralPreferencesFragment;
import com.android.app.settings.fragment.MailGeneralPreferenceFragment;
import com.android.app.settings.fragment.NotificationGeneralPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class GeneralPreferenceFragmentsModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract GeneralPreferencesFragment contributeGeneralPreferencesFragment();

  @ActivityScope
  @ContributesAndroidInjector
  abstract MailGeneralPreferenceFragment contributeMailGeneralPreferenceFragment();

  @ActivityScope
  @ContributesAndroidInjector
  abstract NotificationGeneralPreferenceFragment contributeNotificationGeneralPreferenceFragment();
}
