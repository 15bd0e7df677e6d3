/*
 * Sets NfcImportVCardActivity's permission and notification fields from two providers.
 * injectMembers takes one value from each provider per call and writes it directly into the
 * package-private field. The static create method and the public constructor are interchangeable
 * ways to build the injector. Each static inject method assigns a single field, so a caller can
 * set one without the other.
 */
package com.elrero.contacts.vcard;

import com.elrero.contacts.NotificationContactManager;
import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NfcImportVCardActivity_MembersInjector implements MembersInjector<NfcImportVCardActivity> {
  private final Provider<PermissionsManager> mPermissionManagaerProvider;

  private final Provider<NotificationContactManager> mNotificationManagerProvider;

  public NfcImportVCardActivity_MembersInjector(Provider<PermissionsManager> mPermissionManagaerProvider, Provider<NotificationContactManager> mNotificationManagerProvider) {
    this.mPermissionManagaerProvider = mPermissionManagaerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<NfcImportVCardActivity> create(Provider<PermissionsManager> mPermissionManagaerProvider, Provider<NotificationContactManager> mNotificationManagerProvider) {
    return new NfcImportVCardActivity_MembersInjector(mPermissionManagaerProvider, mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(NfcImportVCardActivity instance) {
    // The permission field is assigned before the notification field, and a provider that throws
    // stops the rest.
    injectMPermissionManagaer(instance, mPermissionManagaerProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMPermissionManagaer(NfcImportVCardActivity instance, PermissionsManager mPermissionManagaer) {
    instance.mPermissionManagaer = mPermissionManagaer;
  }

  public static void injectMNotificationManager(NfcImportVCardActivity instance, NotificationContactManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
