/*
 * Builds a PersonalCalendarsCollector for Dagger from a calendars repository, Preferences and a
 * PermissionsManager. The constructor and create store the three providers. Each get call resolves
 * them once, in that order, and passes the values to newInstance, which only calls the collector's
 * constructor.
 */
package com.android.app.analytics;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbCalendarsRepository;
import com.elrero.permissions.PermissionsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonalCalendarsCollector_Factory implements Factory<PersonalCalendarsCollector> {
  private final Provider<DbCalendarsRepository> dbCalendarsRepositoryProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<PermissionsManager> permissionsManagerProvider;

  public PersonalCalendarsCollector_Factory(
      Provider<DbCalendarsRepository> dbCalendarsRepositoryProvider,
      Provider<Preferences> preferencesProvider,
      Provider<PermissionsManager> permissionsManagerProvider) {
    this.dbCalendarsRepositoryProvider = dbCalendarsRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.permissionsManagerProvider = permissionsManagerProvider;
  }

  @Override
  public PersonalCalendarsCollector get() {
    // Argument order here must match newInstance's parameters: repository, preferences, then
    // permissions manager.
    return newInstance(dbCalendarsRepositoryProvider.get(), preferencesProvider.get(), permissionsManagerProvider.get());
  }

  public static PersonalCalendarsCollector_Factory create(
      Provider<DbCalendarsRepository> dbCalendarsRepositoryProvider,
      Provider<Preferences> preferencesProvider,
      Provider<PermissionsManager> permissionsManagerProvider) {
    // Equivalent to calling the public constructor with the same three providers.
    return new PersonalCalendarsCollector_Factory(dbCalendarsRepositoryProvider, preferencesProvider, permissionsManagerProvider);
  }

  public static PersonalCalendarsCollector newInstance(
      DbCalendarsRepository dbCalendarsRepository, Preferences preferences,
      PermissionsManager permissionsManager) {
    // Usable without providers when the three dependencies are already at hand.
    return new PersonalCalendarsCollector(dbCalendarsRepository, preferences, permissionsManager);
  }
}
