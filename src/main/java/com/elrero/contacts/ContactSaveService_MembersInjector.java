/*
 * Sets the PermissionsManager field of a ContactSaveService from a held provider. injectMembers
 * takes a value from the provider on each call and passes it to the static
 * injectMPermissionManager, which assigns the package-visible field. This happens through
 * AndroidInjection.inject in onCreate, before onHandleIntent checks permissions.
 */
package com.elrero.contacts;

import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactSaveService_MembersInjector implements MembersInjector<ContactSaveService> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  public ContactSaveService_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
  }

  public static MembersInjector<ContactSaveService> create(Provider<PermissionsManager> mPermissionManagerProvider) {
    return new ContactSaveService_MembersInjector(mPermissionManagerProvider);
  }

  @Override
  public void injectMembers(ContactSaveService instance) {
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
  }

  public static void injectMPermissionManager(ContactSaveService instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }
}
