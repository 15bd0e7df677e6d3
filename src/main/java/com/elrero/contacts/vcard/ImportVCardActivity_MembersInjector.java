/*
 * Fills ImportVCardActivity's two @Inject fields from providers. injectMembers asks each provider
 * for one value per call and assigns it straight into the field; this works because the fields are
 * package-private and this class shares their package. create and the constructor build the same
 * injector. The static inject methods each set one field and need no injector instance.
 */
package com.elrero.contacts.vcard;

import com.elrero.contacts.NotificationContactManager;
import com.elrero.permissions.PermissionsManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ImportVCardActivity_MembersInjector implements MembersInjector<ImportVCardActivity> {
  private final Provider<PermissionsManager> mPermissionsManagerProvider;

  private final Provider<NotificationContactManager> mNotificationManagerProvider;

  public ImportVCardActivity_MembersInjector(Provider<PermissionsManager> mPermissionsManagerProvider, Provider<NotificationContactManager> mNotificationManagerProvider) {
    this.mPermissionsManagerProvider = mPermissionsManagerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<ImportVCardActivity> create(Provider<PermissionsManager> mPermissionsManagerProvider, Provider<NotificationContactManager> mNotificationManagerProvider) {
    return new ImportVCardActivity_MembersInjector(mPermissionsManagerProvider, mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(ImportVCardActivity instance) {
    // Fields are set in declaration order, so a provider that throws leaves the later field unset.
    injectMPermissionsManager(instance, mPermissionsManagerProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMPermissionsManager(ImportVCardActivity instance, PermissionsManager mPermissionsManager) {
    instance.mPermissionsManager = mPermissionsManager;
  }

  public static void injectMNotificationManager(ImportVCardActivity instance, NotificationContactManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
