/*
 * Sets the PermissionsManager field of a RequestPermissionsActivityBase, which includes its
 * subclasses, from a provider. injectMembers pulls one value per call and passes it to the static
 * setter, which assigns the field directly.
 */
package com.elrero.contacts.activities;

import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class RequestPermissionsActivityBase_MembersInjector implements MembersInjector<RequestPermissionsActivityBase> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  public RequestPermissionsActivityBase_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
  }

  public static MembersInjector<RequestPermissionsActivityBase> create(Provider<PermissionsManager> mPermissionManagerProvider) {
    return new RequestPermissionsActivityBase_MembersInjector(mPermissionManagerProvider);
  }

  @Override
  public void injectMembers(RequestPermissionsActivityBase instance) {
    // Calls get() once per injection, so each activity instance receives whatever the provider
    // returns at that moment.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
  }

  public static void injectMPermissionManager(RequestPermissionsActivityBase instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }
}
