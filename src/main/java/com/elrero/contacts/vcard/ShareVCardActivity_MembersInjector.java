/*
 * Supplies ShareVCardActivity's notification field from a provider. injectMembers fetches one
 * value per call and writes it into the package-private field. create and the constructor yield
 * equivalent injectors, and injectMNotificationManager sets the field without any injector
 * instance.
 */
package com.elrero.contacts.vcard;

import com.elrero.contacts.NotificationContactManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ShareVCardActivity_MembersInjector implements MembersInjector<ShareVCardActivity> {
  private final Provider<NotificationContactManager> mNotificationManagerProvider;

  public ShareVCardActivity_MembersInjector(Provider<NotificationContactManager> mNotificationManagerProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<ShareVCardActivity> create(Provider<NotificationContactManager> mNotificationManagerProvider) {
    return new ShareVCardActivity_MembersInjector(mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(ShareVCardActivity instance) {
    // The field is set from a fresh provider value on each call.
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMNotificationManager(ShareVCardActivity instance, NotificationContactManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
