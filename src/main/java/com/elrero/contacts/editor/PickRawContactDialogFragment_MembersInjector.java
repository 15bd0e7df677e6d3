/*
 * Sets the PermissionsManager field of a PickRawContactDialogFragment from its provider.
 * injectMembers fetches one value and hands it to the static setter, which assigns the field
 * directly.
 */
package com.elrero.contacts.editor;

import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PickRawContactDialogFragment_MembersInjector implements MembersInjector<PickRawContactDialogFragment> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  public PickRawContactDialogFragment_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
  }

  public static MembersInjector<PickRawContactDialogFragment> create(Provider<PermissionsManager> mPermissionManagerProvider) {
    return new PickRawContactDialogFragment_MembersInjector(mPermissionManagerProvider);
  }

  @Override
  public void injectMembers(PickRawContactDialogFragment instance) {
    // Runs from onAttach, before onCreateDialog checks permissions through this field.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
  }

  public static void injectMPermissionManager(PickRawContactDialogFragment instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }
}
