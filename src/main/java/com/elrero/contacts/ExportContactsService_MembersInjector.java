/*
 * Fills the three dependency fields of an ExportContactsService from Dagger providers. A caller
 * builds the injector with create or the constructor, passing one provider per dependency, then
 * calls injectMembers on a service instance. The providers are held rather than their values, so
 * get is called on each injectMembers call. The static inject methods set one field directly
 * without a provider.
 */
package com.elrero.contacts;

import com.android.email.Preferences;
import com.elrero.core.util.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExportContactsService_MembersInjector implements MembersInjector<ExportContactsService> {
  private final Provider<ContactsExporter> mContactsExporterProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<NotificationHelper> mNotificationHelperProvider;

  public ExportContactsService_MembersInjector(Provider<ContactsExporter> mContactsExporterProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationHelper> mNotificationHelperProvider) {
    this.mContactsExporterProvider = mContactsExporterProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mNotificationHelperProvider = mNotificationHelperProvider;
  }

  public static MembersInjector<ExportContactsService> create(
      Provider<ContactsExporter> mContactsExporterProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationHelper> mNotificationHelperProvider) {
    return new ExportContactsService_MembersInjector(mContactsExporterProvider, mPreferencesProvider, mNotificationHelperProvider);
  }

  @Override
  public void injectMembers(ExportContactsService instance) {
    // Fields are set in this fixed order; if a provider throws, the later fields stay unset.
    injectMContactsExporter(instance, mContactsExporterProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMNotificationHelper(instance, mNotificationHelperProvider.get());
  }

  public static void injectMContactsExporter(ExportContactsService instance,
      ContactsExporter mContactsExporter) {
    // Direct assignment means the field cannot be private in ExportContactsService.
    instance.mContactsExporter = mContactsExporter;
  }

  public static void injectMPreferences(ExportContactsService instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMNotificationHelper(ExportContactsService instance,
      NotificationHelper mNotificationHelper) {
    instance.mNotificationHelper = mNotificationHelper;
  }
}
