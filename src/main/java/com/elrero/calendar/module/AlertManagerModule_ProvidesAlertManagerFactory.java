/*
 * Builds AlertHelper instances for the Dagger graph by resolving each dependency from its Provider
 * and handing the values to AlertManagerModule.providesAlertManager. The constructor, or the
 * create shortcut, stores the module and six providers. Each call to get resolves every provider
 * and delegates to the static providesAlertManager, which calls the module method and rejects a
 * null result. No caching happens in this class, so singleton reuse must come from whatever wraps
 * the factory.
 */
package com.elrero.calendar.module;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.calendar.alerts.AlertHelper;
import com.elrero.core.util.SoundManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AlertManagerModule_ProvidesAlertManagerFactory implements Factory<AlertHelper> {
  /**
   * Module instance whose providesAlertManager method performs the actual construction.
   */
  private final AlertManagerModule module;

  /**
   * Providers are held rather than values, so each dependency is resolved only when get runs, not
   * when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<SoundManager> soundManagerProvider;

  private final Provider<NotificationCalendarManager> notificationCalendarManagerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<DbContactsRepository> contactsRepositoryProvider;

  /**
   * Stores the module and providers without calling any of them; the order of the provider
   * parameters matches the parameters of providesAlertManager.
   */
  public AlertManagerModule_ProvidesAlertManagerFactory(AlertManagerModule module,
      Provider<Context> contextProvider, Provider<Preferences> preferencesProvider,
      Provider<SoundManager> soundManagerProvider,
      Provider<NotificationCalendarManager> notificationCalendarManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbContactsRepository> contactsRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.soundManagerProvider = soundManagerProvider;
    this.notificationCalendarManagerProvider = notificationCalendarManagerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
  }

  /**
   * Each call queries all six providers in parameter order and builds through the module. Because
   * the module always uses new, two calls yield two distinct AlertHelper objects unless an outer
   * wrapper caches the first.
   */
  @Override
  public AlertHelper get() {
    return providesAlertManager(module, contextProvider.get(), preferencesProvider.get(), soundManagerProvider.get(), notificationCalendarManagerProvider.get(), accountPreferencesProvider.get(), contactsRepositoryProvider.get());
  }

  /**
   * Static creation path equivalent to the constructor, taking the same arguments in the same
   * order.
   */
  public static AlertManagerModule_ProvidesAlertManagerFactory create(AlertManagerModule module,
      Provider<Context> contextProvider, Provider<Preferences> preferencesProvider,
      Provider<SoundManager> soundManagerProvider,
      Provider<NotificationCalendarManager> notificationCalendarManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbContactsRepository> contactsRepositoryProvider) {
    return new AlertManagerModule_ProvidesAlertManagerFactory(module, contextProvider, preferencesProvider, soundManagerProvider, notificationCalendarManagerProvider, accountPreferencesProvider, contactsRepositoryProvider);
  }

  /**
   * Accepts already-resolved values and invokes the module method. checkNotNullFromProvides throws
   * if that method returns null, so no null reaches a binding that is not marked nullable.
   */
  public static AlertHelper providesAlertManager(AlertManagerModule instance, Context context,
      Preferences preferences, SoundManager soundManager,
      NotificationCalendarManager notificationCalendarManager,
      AccountPreferences accountPreferences, DbContactsRepository contactsRepository) {
    return Preconditions.checkNotNullFromProvides(instance.providesAlertManager(context, preferences, soundManager, notificationCalendarManager, accountPreferences, contactsRepository));
  }
}
