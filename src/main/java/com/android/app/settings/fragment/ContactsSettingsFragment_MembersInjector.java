/*
 * Fills the three injected fields of ContactsSettingsFragment. The object holds one provider per
 * dependency. injectMembers asks each provider for an instance and hands it to a static setter,
 * which writes the matching field of the fragment directly.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;
import com.elrero.contacts.ContactsExporter;
import com.elrero.permissions.PermissionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsSettingsFragment_MembersInjector implements MembersInjector<ContactsSettingsFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<PermissionsManager> mPermissionManagerProvider;

  private final Provider<ContactsExporter> mContactsExporterProvider;

  public ContactsSettingsFragment_MembersInjector(Provider<Preferences> mPreferencesProvider,
      Provider<PermissionsManager> mPermissionManagerProvider,
      Provider<ContactsExporter> mContactsExporterProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mPermissionManagerProvider = mPermissionManagerProvider;
    this.mContactsExporterProvider = mContactsExporterProvider;
  }

  public static MembersInjector<ContactsSettingsFragment> create(
      Provider<Preferences> mPreferencesProvider,
      Provider<PermissionsManager> mPermissionManagerProvider,
      Provider<ContactsExporter> mContactsExporterProvider) {
    return new ContactsSettingsFragment_MembersInjector(mPreferencesProvider, mPermissionManagerProvider, mContactsExporterProvider);
  }

  /**
   * Each provider's get() is called once per injection, so whether fragments share an instance
   * depends on how the providers are bound, not on this class.
   */
  @Override
  public void injectMembers(ContactsSettingsFragment instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
    injectMContactsExporter(instance, mContactsExporterProvider.get());
  }

  /**
   * The static setters write the field directly, which works only because the fragment's fields
   * are package-private and this class shares its package.
   */
  public static void injectMPreferences(ContactsSettingsFragment instance,
      Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMPermissionManager(ContactsSettingsFragment instance,
      PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }

  public static void injectMContactsExporter(ContactsSettingsFragment instance,
      ContactsExporter mContactsExporter) {
    instance.mContactsExporter = mContactsExporter;
  }
}
