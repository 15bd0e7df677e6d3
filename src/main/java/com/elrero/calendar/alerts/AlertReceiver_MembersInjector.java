/*
 * Fills AlertReceiver's injected field: injectMembers takes one AlertHelper from the provider per
 * call and assigns it directly, so the field must stay package-visible.
 */
package com.elrero.calendar.alerts;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertReceiver_MembersInjector implements MembersInjector<AlertReceiver> {
  private final Provider<AlertHelper> mAlertHelperProvider;

  public AlertReceiver_MembersInjector(Provider<AlertHelper> mAlertHelperProvider) {
    this.mAlertHelperProvider = mAlertHelperProvider;
  }

  public static MembersInjector<AlertReceiver> create(Provider<AlertHelper> mAlertHelperProvider) {
    return new AlertReceiver_MembersInjector(mAlertHelperProvider);
  }

  @Override
  public void injectMembers(AlertReceiver instance) {
    injectMAlertHelper(instance, mAlertHelperProvider.get());
  }

  public static void injectMAlertHelper(AlertReceiver instance, AlertHelper mAlertHelper) {
    instance.mAlertHelper = mAlertHelper;
  }
}
