/*
 * Sets AgendaFragment's presenter field from a provider. AndroidSupportInjection.inject in
 * onAttach leads here before the fragment uses mPresenter, and the field must stay visible within
 * the package for injectMPresenter to assign it.
 */
package com.elrero.calendar.agenda;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AgendaFragment_MembersInjector implements MembersInjector<AgendaFragment> {
  private final Provider<AgendaPresenter> mPresenterProvider;

  public AgendaFragment_MembersInjector(Provider<AgendaPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AgendaFragment> create(Provider<AgendaPresenter> mPresenterProvider) {
    return new AgendaFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AgendaFragment instance) {
    // Takes a value from the provider on each call; whether it is a new instance depends on the
    // provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(AgendaFragment instance, AgendaPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
