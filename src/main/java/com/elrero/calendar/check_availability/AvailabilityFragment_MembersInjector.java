/*
 * Sets AvailabilityFragment's mPresenter from the Provider held here. injectMembers fetches a
 * presenter on each call, and the static setter assigns it to the package-visible field.
 */
package com.elrero.calendar.check_availability;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AvailabilityFragment_MembersInjector implements MembersInjector<AvailabilityFragment> {
  private final Provider<AvailabilityPresenter> mPresenterProvider;

  public AvailabilityFragment_MembersInjector(
      Provider<AvailabilityPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AvailabilityFragment> create(
      Provider<AvailabilityPresenter> mPresenterProvider) {
    return new AvailabilityFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AvailabilityFragment instance) {
    // get() runs on every injection, so a recreated fragment receives whatever presenter the
    // provider's binding yields at that moment.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(AvailabilityFragment instance,
      AvailabilityPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
