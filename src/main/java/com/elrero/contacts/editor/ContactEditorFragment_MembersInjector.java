/*
 * Sets the PermissionsManager and AccountManager fields of a ContactEditorFragment. injectMembers
 * takes one value from each provider and passes it to a static setter that writes the field
 * directly. Either setter can also be called on its own.
 */
package com.elrero.contacts.editor;

import com.elrero.core.account.AccountManager;
import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactEditorFragment_MembersInjector implements MembersInjector<ContactEditorFragment> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public ContactEditorFragment_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider, Provider<AccountManager> mAccountManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<ContactEditorFragment> create(Provider<PermissionsManager> mPermissionManagerProvider, Provider<AccountManager> mAccountManagerProvider) {
    return new ContactEditorFragment_MembersInjector(mPermissionManagerProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(ContactEditorFragment instance) {
    // Runs from onAttach through AndroidSupportInjection. Both fields are therefore set before
    // onCreateView and save read them.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMPermissionManager(ContactEditorFragment instance, PermissionsManager mPermissionManager) {
    // A direct assignment, so the field must be at least package-visible in ContactEditorFragment.
    instance.mPermissionManager = mPermissionManager;
  }

  public static void injectMAccountManager(ContactEditorFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
