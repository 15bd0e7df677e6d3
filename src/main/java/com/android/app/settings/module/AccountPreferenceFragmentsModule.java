/*
 * Lists, for Dagger Android, the five account settings fragment types that the enclosing component
 * can inject. The abstract methods are never called. Dagger reads only their return types and
 * makes, for each one, a subcomponent plus a map entry keyed by that fragment class, as the five
 * AccountPreferenceFragmentsModule_Contribute modules show. Each contribution carries
 * @ActivityScope, so scoped bindings inside it are shared only within one fragment's injection.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.AccountPreferenceFragment;
import com.android.app.settings.fragment.mail.DelegatedAccountMailPreferenceFragment;
import com.android.app.settings.fragment.mail.MainAccountMailPreferenceFragment;
import com.android.app.settings.fragment.notification.DelegatedAccountNotificationsPreferenceFragment;
import com.android.app.settings.fragment.notification.MainAccountNotificationsPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AccountPreferenceFragmentsModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract AccountPreferenceFragment contributeAccountPreferenceFragment();

  @ActivityScope
  @ContributesAndroidInjector
  abstract MainAccountMailPreferenceFragment contributeMainAccountMailPreferencesFragment();

  @ActivityScope
  @ContributesAndroidInjector
  abstract DelegatedAccountMailPreferenceFragment contributeDelegatedAccountMailPreferencesFragment();

  @ActivityScope
  @ContributesAndroidInjector
  abstract MainAccountNotificationsPreferenceFragment contributeMainAccountNotificationsPreferencesFragment();

  @ActivityScope
  @ContributesAndroidInjector
  abstract DelegatedAccountNotificationsPreferenceFragment contributeDelegatedAccountNotificationsPreferencesFragment();
}
