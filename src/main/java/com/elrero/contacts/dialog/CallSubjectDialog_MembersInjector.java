/*
 * Sets the PermissionsManager field of a CallSubjectDialog from its provider. injectMembers
 * fetches one value and hands it to the static setter, which assigns the field directly.
 */
package com.elrero.contacts.dialog;

import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CallSubjectDialog_MembersInjector implements MembersInjector<CallSubjectDialog> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  public CallSubjectDialog_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
  }

  public static MembersInjector<CallSubjectDialog> create(Provider<PermissionsManager> mPermissionManagerProvider) {
    return new CallSubjectDialog_MembersInjector(mPermissionManagerProvider);
  }

  @Override
  public void injectMembers(CallSubjectDialog instance) {
    // Must run before super.onCreate, which the dialog ensures by calling AndroidInjection.inject
    // first.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
  }

  public static void injectMPermissionManager(CallSubjectDialog instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }
}
