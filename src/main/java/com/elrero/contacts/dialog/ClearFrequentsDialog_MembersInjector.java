/*
 * Sets the PermissionsManager field of a ClearFrequentsDialog from its provider. injectMembers
 * fetches one value and passes it to the static setter, which assigns the field directly.
 */
package com.elrero.contacts.dialog;

import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ClearFrequentsDialog_MembersInjector implements MembersInjector<ClearFrequentsDialog> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  public ClearFrequentsDialog_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
  }

  public static MembersInjector<ClearFrequentsDialog> create(Provider<PermissionsManager> mPermissionManagerProvider) {
    return new ClearFrequentsDialog_MembersInjector(mPermissionManagerProvider);
  }

  @Override
  public void injectMembers(ClearFrequentsDialog instance) {
    // Runs from onAttach through AndroidSupportInjection, before the dialog is built.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
  }

  public static void injectMPermissionManager(ClearFrequentsDialog instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }
}
