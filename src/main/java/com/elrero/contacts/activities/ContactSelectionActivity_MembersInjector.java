/*
 * Sets the PermissionsManager and Preferences fields of a ContactSelectionActivity from two held
 * providers. injectMembers takes one value from each provider per call and assigns them through
 * the static injectMPermissionManager and injectMPreferences. AndroidInjection.inject at the top
 * of onCreate runs this, so mPermissionManager is set before the permission check reads it.
 */
package com.elrero.contacts.activities;

import com.android.email.Preferences;
import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactSelectionActivity_MembersInjector implements MembersInjector<ContactSelectionActivity> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  public ContactSelectionActivity_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider, Provider<Preferences> mPreferencesProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<ContactSelectionActivity> create(Provider<PermissionsManager> mPermissionManagerProvider, Provider<Preferences> mPreferencesProvider) {
    return new ContactSelectionActivity_MembersInjector(mPermissionManagerProvider, mPreferencesProvider);
  }

  @Override
  public void injectMembers(ContactSelectionActivity instance) {
    // The permission manager is set first, then the preferences; neither setter depends on the
    // other.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPermissionManager(ContactSelectionActivity instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }

  public static void injectMPreferences(ContactSelectionActivity instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
