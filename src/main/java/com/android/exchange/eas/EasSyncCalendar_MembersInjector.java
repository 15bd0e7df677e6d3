/*
 * Supplies an EasSyncCalendar with its Controller. injectMembers asks the provider for an instance
 * on every call and passes it to injectMController, which writes the field directly, so the
 * target's mController field must stay reachable from this package.
 */
package com.android.exchange.eas;

import com.android.email.Controller;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EasSyncCalendar_MembersInjector implements MembersInjector<EasSyncCalendar> {
  private final Provider<Controller> mControllerProvider;

  public EasSyncCalendar_MembersInjector(Provider<Controller> mControllerProvider) {
    this.mControllerProvider = mControllerProvider;
  }

  public static MembersInjector<EasSyncCalendar> create(Provider<Controller> mControllerProvider) {
    return new EasSyncCalendar_MembersInjector(mControllerProvider);
  }

  @Override
  public void injectMembers(EasSyncCalendar instance) {
    injectMController(instance, mControllerProvider.get());
  }

  public static void injectMController(EasSyncCalendar instance, Controller mController) {
    instance.mController = mController;
  }
}
