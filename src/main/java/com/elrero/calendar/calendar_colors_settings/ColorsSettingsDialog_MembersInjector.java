/*
 * Gives a ColorsSettingsDialog its ColorsSettingsViewModelFactory. injectMembers pulls one from
 * the stored Provider, and the static setter assigns it to the dialog's factory field.
 */
package com.elrero.calendar.calendar_colors_settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ColorsSettingsDialog_MembersInjector implements MembersInjector<ColorsSettingsDialog> {
  private final Provider<ColorsSettingsViewModelFactory> factoryProvider;

  public ColorsSettingsDialog_MembersInjector(
      Provider<ColorsSettingsViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<ColorsSettingsDialog> create(
      Provider<ColorsSettingsViewModelFactory> factoryProvider) {
    return new ColorsSettingsDialog_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(ColorsSettingsDialog instance) {
    // Calls get() on each injection, so whether dialogs share a factory depends on how
    // ColorsSettingsViewModelFactory is scoped.
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(ColorsSettingsDialog instance,
      ColorsSettingsViewModelFactory factory) {
    instance.factory = factory;
  }
}
