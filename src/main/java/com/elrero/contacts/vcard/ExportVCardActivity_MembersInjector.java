/*
 * Sets the permission manager and notification manager fields of an ExportVCardActivity from
 * Dagger providers. injectMembers fetches one value from each provider per call and passes it to a
 * static setter that assigns the package-visible field. The static setters can also be called
 * alone with a ready value.
 */
package com.elrero.contacts.vcard;

import com.elrero.contacts.NotificationContactManager;
import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ExportVCardActivity_MembersInjector implements MembersInjector<ExportVCardActivity> {
  private final Provider<PermissionsManager> mPermissionManagerProvider;

  private final Provider<NotificationContactManager> mNotificationManagerProvider;

  public ExportVCardActivity_MembersInjector(Provider<PermissionsManager> mPermissionManagerProvider, Provider<NotificationContactManager> mNotificationManagerProvider) {
    this.mPermissionManagerProvider = mPermissionManagerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  /**
   * This factory stands in for the constructor; it only stores the providers and calls none of
   * them.
   */
  public static MembersInjector<ExportVCardActivity> create(Provider<PermissionsManager> mPermissionManagerProvider, Provider<NotificationContactManager> mNotificationManagerProvider) {
    return new ExportVCardActivity_MembersInjector(mPermissionManagerProvider, mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(ExportVCardActivity instance) {
    // This runs from AndroidInjection.inject at the top of onCreate, so both fields are set before
    // onCreate checks contacts permission.
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMPermissionManager(ExportVCardActivity instance, PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }

  public static void injectMNotificationManager(ExportVCardActivity instance, NotificationContactManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
