/*
 * Creates AgendaPresenter for dependency injection, taking a Context and Preferences from two
 * providers. get() fetches fresh values from both providers on every call and passes them to
 * newInstance.
 */
package com.elrero.calendar.agenda;

import android.content.Context;

import com.android.email.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AgendaPresenter_Factory implements Factory<AgendaPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  public AgendaPresenter_Factory(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AgendaPresenter get() {
    return newInstance(contextProvider.get(), preferencesProvider.get());
  }

  public static AgendaPresenter_Factory create(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider) {
    return new AgendaPresenter_Factory(contextProvider, preferencesProvider);
  }

  /**
   * Passes both values to the constructor unchanged; each call builds a new presenter.
   */
  public static AgendaPresenter newInstance(Context context, Preferences preferences) {
    return new AgendaPresenter(context, preferences);
  }
}
