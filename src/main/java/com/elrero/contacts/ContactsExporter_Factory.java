/*
 * A Dagger Factory that builds ContactsExporter from three injected values. It keeps one Provider
 * for each constructor argument, and every call to get draws fresh values from them and calls the
 * package-private constructor. newInstance builds an exporter from ready values without any
 * providers.
 */
package com.elrero.contacts;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.permissions.PermissionsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactsExporter_Factory implements Factory<ContactsExporter> {
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<PermissionsManager> permissionsManagerProvider;

  public ContactsExporter_Factory(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<PermissionsManager> permissionsManagerProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.permissionsManagerProvider = permissionsManagerProvider;
  }

  @Override
  public ContactsExporter get() {
    // Each call constructs a new exporter; this factory keeps no instance between calls.
    return newInstance(contextProvider.get(), preferencesProvider.get(),
        permissionsManagerProvider.get());
  }

  public static ContactsExporter_Factory create(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<PermissionsManager> permissionsManagerProvider) {
    return new ContactsExporter_Factory(contextProvider, preferencesProvider, permissionsManagerProvider);
  }

  public static ContactsExporter newInstance(Context context, Preferences preferences,
      PermissionsManager permissionsManager) {
    return new ContactsExporter(context, preferences, permissionsManager);
  }
}
