/*
 * Fills the two injected fields of a QuickContactActivity from Dagger providers. injectMembers
 * asks each provider for a value at call time and passes it to a static setter. The setter writes
 * the field directly, which works because the setter sits in the activity's package.
 */
package com.elrero.contacts.quickcontact;

import com.android.email.Preferences;
import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class QuickContactActivity_MembersInjector implements MembersInjector<QuickContactActivity> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  public QuickContactActivity_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider, Provider<Preferences> mPreferencesProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<QuickContactActivity> create(Provider<PermissionsManager> mPermissionManagerProvider, Provider<Preferences> mPreferencesProvider) {
    return new QuickContactActivity_MembersInjector(mPermissionManagerProvider, mPreferencesProvider);
  }

  @Override
  public void injectMembers(QuickContactActivity instance) {
    // The permission manager is set before the preferences. Each get() runs once per injection, so
    // a re-injected activity receives whatever each provider yields at that moment.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPermissionManager(QuickContactActivity instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }

  public static void injectMPreferences(QuickContactActivity instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
