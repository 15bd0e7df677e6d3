/*
 * Dagger members injector for CalendarSettingsFragment. It holds one provider per injected field,
 * and injectMembers pulls a value from each and assigns it through a static setter, mPreferences
 * first and then mCalendarTimeZoneManager.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;
import com.elrero.calendar.CalendarTimeZoneManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarSettingsFragment_MembersInjector implements MembersInjector<CalendarSettingsFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<CalendarTimeZoneManager> mCalendarTimeZoneManagerProvider;

  public CalendarSettingsFragment_MembersInjector(Provider<Preferences> mPreferencesProvider,
      Provider<CalendarTimeZoneManager> mCalendarTimeZoneManagerProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mCalendarTimeZoneManagerProvider = mCalendarTimeZoneManagerProvider;
  }

  public static MembersInjector<CalendarSettingsFragment> create(
      Provider<Preferences> mPreferencesProvider,
      Provider<CalendarTimeZoneManager> mCalendarTimeZoneManagerProvider) {
    return new CalendarSettingsFragment_MembersInjector(mPreferencesProvider, mCalendarTimeZoneManagerProvider);
  }

  @Override
  public void injectMembers(CalendarSettingsFragment instance) {
    // The providers are asked on every injection, so whether instances are shared depends on how
    // each provider is scoped.
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMCalendarTimeZoneManager(instance, mCalendarTimeZoneManagerProvider.get());
  }

  /**
   * This writes the field directly, which requires the fragment's injected fields to be
   * non-private.
   */
  public static void injectMPreferences(CalendarSettingsFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMCalendarTimeZoneManager(CalendarSettingsFragment instance,
      CalendarTimeZoneManager mCalendarTimeZoneManager) {
    instance.mCalendarTimeZoneManager = mCalendarTimeZoneManager;
  }
}
