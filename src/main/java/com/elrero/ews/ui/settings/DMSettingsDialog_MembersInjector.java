/*
 * Fills the factory field of a DMSettingsDialog that already exists. injectMembers takes a
 * DMSettingsViewModelFactory from the provider and hands it to injectFactory, which assigns it.
 */
package com.elrero.ews.ui.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DMSettingsDialog_MembersInjector implements
    MembersInjector<DMSettingsDialog> {
  private final Provider<DMSettingsViewModelFactory> factoryProvider;

  public DMSettingsDialog_MembersInjector(
      Provider<DMSettingsViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<DMSettingsDialog> create(
      Provider<DMSettingsViewModelFactory> factoryProvider) {
    return new DMSettingsDialog_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(DMSettingsDialog instance) {
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Injects the {@code factory} field.
   */
  public static void injectFactory(
      DMSettingsDialog instance, DMSettingsViewModelFactory factory) {
    // This is a direct field assignment, so the dialog's factory field must not be private.
    // Calling this again replaces the earlier factory.
    instance.factory = factory;
  }
}
