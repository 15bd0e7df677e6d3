/*
 * Sets the presenter field of a SelectCalendarColorFragment from a Provider supplied at
 * construction. injectMembers asks that provider for a value on each call and passes it to the
 * static setter. Other code can also call the setter directly with a presenter it already holds.
 */
package com.elrero.calendar.calendar_color;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectCalendarColorFragment_MembersInjector implements MembersInjector<SelectCalendarColorFragment> {
  private final Provider<SelectCalendarColorContract.Presenter> injectedPresenterProvider;

  public SelectCalendarColorFragment_MembersInjector(
      Provider<SelectCalendarColorContract.Presenter> injectedPresenterProvider) {
    this.injectedPresenterProvider = injectedPresenterProvider;
  }

  public static MembersInjector<SelectCalendarColorFragment> create(
      Provider<SelectCalendarColorContract.Presenter> injectedPresenterProvider) {
    return new SelectCalendarColorFragment_MembersInjector(injectedPresenterProvider);
  }

  @Override
  public void injectMembers(SelectCalendarColorFragment instance) {
    // The provider is queried on every injection, so whether fragments share one presenter depends
    // only on how the provider is bound.
    injectInjectedPresenter(instance, injectedPresenterProvider.get());
  }

  public static void injectInjectedPresenter(SelectCalendarColorFragment instance,
      SelectCalendarColorContract.Presenter injectedPresenter) {
    // Assigns the field directly, so the field must stay visible to this package.
    instance.injectedPresenter = injectedPresenter;
  }
}
