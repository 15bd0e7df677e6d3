/*
 * Fills six fields of a CalendarActivity from providers. injectMembers asks each provider for a
 * value and hands it to a static setter that writes the field directly. The providers are stored
 * at construction and asked again on every injectMembers call. The static setters also let a
 * single field be set on its own, without an injector.
 */
package com.elrero.calendar;

import com.android.email.Preferences;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.core.account.AccountManager;
import com.elrero.ews.usecase.DCUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarActivity_MembersInjector implements MembersInjector<CalendarActivity> {
  private final Provider<AccountManager> mAccountManagerProvider;
  private final Provider<DCUseCase> mDCUseCaseProvider;
  private final Provider<SnackBarManager> mSnackBarManagerProvider;
  private final Provider<Analytics> mAnalyticsProvider;
  private final Provider<Preferences> mPreferencesProvider;
  private final Provider<CalendarTimeZoneManager> timeZoneManagerProvider;

  public CalendarActivity_MembersInjector(Provider<AccountManager> mAccountManagerProvider, Provider<DCUseCase> mDCUseCaseProvider, Provider<SnackBarManager> mSnackBarManagerProvider, Provider<Analytics> mAnalyticsProvider, Provider<Preferences> mPreferencesProvider, Provider<CalendarTimeZoneManager> timeZoneManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mDCUseCaseProvider = mDCUseCaseProvider;
    this.mSnackBarManagerProvider = mSnackBarManagerProvider;
    this.mAnalyticsProvider = mAnalyticsProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.timeZoneManagerProvider = timeZoneManagerProvider;
  }

  /**
   * Builds the same injector as the constructor, behind the MembersInjector interface.
   */
  public static MembersInjector<CalendarActivity> create(Provider<AccountManager> mAccountManagerProvider, Provider<DCUseCase> mDCUseCaseProvider, Provider<SnackBarManager> mSnackBarManagerProvider, Provider<Analytics> mAnalyticsProvider, Provider<Preferences> mPreferencesProvider, Provider<CalendarTimeZoneManager> timeZoneManagerProvider) {
    return new CalendarActivity_MembersInjector(mAccountManagerProvider, mDCUseCaseProvider, mSnackBarManagerProvider, mAnalyticsProvider, mPreferencesProvider, timeZoneManagerProvider);
  }

  @Override
  public void injectMembers(CalendarActivity instance) {
    // Fields are set in this fixed order, one provider call each. An exception from a provider
    // stops the rest, leaving the later fields unset.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMDCUseCase(instance, mDCUseCaseProvider.get());
    injectMSnackBarManager(instance, mSnackBarManagerProvider.get());
    injectMAnalytics(instance, mAnalyticsProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectTimeZoneManager(instance, timeZoneManagerProvider.get());
  }

  /**
   * These setters write the activity's fields directly, so those fields must stay reachable from
   * this package: not private.
   */
  public static void injectMAccountManager(CalendarActivity instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMDCUseCase(CalendarActivity instance, DCUseCase mDCUseCase) {
    instance.mDCUseCase = mDCUseCase;
  }

  public static void injectMSnackBarManager(CalendarActivity instance, SnackBarManager mSnackBarManager) {
    instance.mSnackBarManager = mSnackBarManager;
  }

  public static void injectMAnalytics(CalendarActivity instance, Analytics mAnalytics) {
    instance.mAnalytics = mAnalytics;
  }

  public static void injectMPreferences(CalendarActivity instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectTimeZoneManager(CalendarActivity instance, CalendarTimeZoneManager timeZoneManager) {
    instance.timeZoneManager = timeZoneManager;
  }
}
