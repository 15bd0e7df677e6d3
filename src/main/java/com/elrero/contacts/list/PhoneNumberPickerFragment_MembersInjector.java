/*
 * Writes the permissions manager into PhoneNumberPickerFragment's package-visible field. The
 * constructor, or create, only stores the provider. injectMembers takes one instance from it on
 * each call. The static injectMPermissionManager does the same write with an instance the caller
 * already holds.
 */
package com.elrero.contacts.list;

import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhoneNumberPickerFragment_MembersInjector implements MembersInjector<PhoneNumberPickerFragment> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  public PhoneNumberPickerFragment_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
  }

  public static MembersInjector<PhoneNumberPickerFragment> create(Provider<PermissionsManager> mPermissionManagerProvider) {
    return new PhoneNumberPickerFragment_MembersInjector(mPermissionManagerProvider);
  }

  @Override
  public void injectMembers(PhoneNumberPickerFragment instance) {
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
  }

  public static void injectMPermissionManager(PhoneNumberPickerFragment instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }
}
