/*
 * Sets MonthByWeekFragment's mPreferences field for Dagger. injectMembers takes a fresh value from
 * the stored provider on each call and assigns it through the static injectMPreferences, which can
 * also be called directly with a ready Preferences.
 */
package com.elrero.calendar.month;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MonthByWeekFragment_MembersInjector implements MembersInjector<MonthByWeekFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  public MonthByWeekFragment_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<MonthByWeekFragment> create(Provider<Preferences> mPreferencesProvider) {
    return new MonthByWeekFragment_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(MonthByWeekFragment instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(MonthByWeekFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
