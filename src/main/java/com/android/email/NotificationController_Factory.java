/*
 * A Dagger Factory that builds a NotificationController from seven Providers, one for each
 * constructor argument. The create method stores the providers. Each call to get then pulls a
 * value from every provider and passes the values to newInstance, which calls the constructor.
 */
package com.android.email;

import android.content.Context;

import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationController_Factory implements Factory<NotificationController> {
  private final Provider<Context> contextProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<NotificationHelper> notificationChannelsHelperProvider;

  private final Provider<SoundManager> soundManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<DbContactsRepository> contactsRepositoryProvider;

  public NotificationController_Factory(Provider<Context> contextProvider,
      Provider<Clock> clockProvider,
      Provider<NotificationHelper> notificationChannelsHelperProvider,
      Provider<SoundManager> soundManagerProvider, Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbContactsRepository> contactsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.notificationChannelsHelperProvider = notificationChannelsHelperProvider;
    this.soundManagerProvider = soundManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
  }

  @Override
  public NotificationController get() {
    // Each call builds a new NotificationController. No instance is cached here, so any sharing
    // has to come from the scoping of the component that uses this factory.
    return newInstance(contextProvider.get(), clockProvider.get(),
        notificationChannelsHelperProvider.get(), soundManagerProvider.get(),
        preferencesProvider.get(), accountPreferencesProvider.get(), contactsRepositoryProvider.get());
  }

  public static NotificationController_Factory create(Provider<Context> contextProvider,
      Provider<Clock> clockProvider,
      Provider<NotificationHelper> notificationChannelsHelperProvider,
      Provider<SoundManager> soundManagerProvider, Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbContactsRepository> contactsRepositoryProvider) {
    return new NotificationController_Factory(contextProvider, clockProvider,
        notificationChannelsHelperProvider, soundManagerProvider, preferencesProvider,
        accountPreferencesProvider, contactsRepositoryProvider);
  }

  /**
   * Lets callers that already hold the seven dependencies build the controller directly, with no
   * Provider involved.
   */
  public static NotificationController newInstance(Context context, Clock clock,
      NotificationHelper notificationChannelsHelper, SoundManager soundManager,
      Preferences preferences, AccountPreferences accountPreferences,
      DbContactsRepository contactsRepository) {
    return new NotificationController(context, clock, notificationChannelsHelper, soundManager,
        preferences, accountPreferences, contactsRepository);
  }
}
