/*
 * Puts a Preferences from the provider into a DayFragment's mPreferences field; injection has to
 * run before the fragment reads that field.
 */
package com.elrero.calendar;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DayFragment_MembersInjector implements MembersInjector<DayFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  public DayFragment_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<DayFragment> create(Provider<Preferences> mPreferencesProvider) {
    return new DayFragment_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(DayFragment instance) {
    // Takes a fresh value from the provider on each call.
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * Static, so the field can be set without an injector object.
   */
  public static void injectMPreferences(DayFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
