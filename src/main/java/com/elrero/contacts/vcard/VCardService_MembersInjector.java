/*
 * Sets VCardService's notification field from a provider. injectMembers fetches one value per call
 * and assigns it to the package-private field. create and the constructor give the same injector,
 * and the static method sets the field on its own.
 */
package com.elrero.contacts.vcard;

import com.elrero.contacts.NotificationContactManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class VCardService_MembersInjector implements MembersInjector<VCardService> {
  private final Provider<NotificationContactManager> mNotificationManagerProvider;

  public VCardService_MembersInjector(Provider<NotificationContactManager> mNotificationManagerProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<VCardService> create(Provider<NotificationContactManager> mNotificationManagerProvider) {
    return new VCardService_MembersInjector(mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(VCardService instance) {
    // Called from the service's onCreate path, so the field is filled before any intent is
    // handled.
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMNotificationManager(VCardService instance, NotificationContactManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
