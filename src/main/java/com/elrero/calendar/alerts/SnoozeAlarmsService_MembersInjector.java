/*
 * Sets SnoozeAlarmsService's mAlertHelper straight from a provider, with one get per injectMembers
 * call; the static injectMAlertHelper does the same with a given helper, so the field must stay
 * package-visible.
 */
package com.elrero.calendar.alerts;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SnoozeAlarmsService_MembersInjector implements MembersInjector<SnoozeAlarmsService> {
  private final Provider<AlertHelper> mAlertHelperProvider;

  public SnoozeAlarmsService_MembersInjector(Provider<AlertHelper> mAlertHelperProvider) {
    this.mAlertHelperProvider = mAlertHelperProvider;
  }

  public static MembersInjector<SnoozeAlarmsService> create(Provider<AlertHelper> mAlertHelperProvider) {
    return new SnoozeAlarmsService_MembersInjector(mAlertHelperProvider);
  }

  @Override
  public void injectMembers(SnoozeAlarmsService instance) {
    injectMAlertHelper(instance, mAlertHelperProvider.get());
  }

  public static void injectMAlertHelper(SnoozeAlarmsService instance, AlertHelper mAlertHelper) {
    instance.mAlertHelper = mAlertHelper;
  }
}
