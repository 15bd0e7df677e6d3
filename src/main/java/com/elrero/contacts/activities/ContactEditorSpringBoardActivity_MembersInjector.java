/*
 * Sets the PermissionsManager field of a ContactEditorSpringBoardActivity from a held provider.
 * injectMembers takes a fresh value from the provider per call and passes it to the static
 * injectMPermissionManager. onCreate reads the field right after injection to decide whether to
 * finish at once.
 */
package com.elrero.contacts.activities;

import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactEditorSpringBoardActivity_MembersInjector implements MembersInjector<ContactEditorSpringBoardActivity> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  public ContactEditorSpringBoardActivity_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
  }

  public static MembersInjector<ContactEditorSpringBoardActivity> create(Provider<PermissionsManager> mPermissionManagerProvider) {
    return new ContactEditorSpringBoardActivity_MembersInjector(mPermissionManagerProvider);
  }

  @Override
  public void injectMembers(ContactEditorSpringBoardActivity instance) {
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
  }

  public static void injectMPermissionManager(ContactEditorSpringBoardActivity instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }
}
