/*
 * Creates NotificationTaskManager instances for Dagger from seven providers: the context,
 * preferences, task repository, notification helper, sound manager, account preferences and
 * account manager. The constructor or the static create method stores the providers. Each get call
 * reads every provider once and passes the values to newInstance, which calls the package-private
 * constructor. get itself keeps no instance, so each call builds a new manager, and because the
 * manager's constructor subscribes to task changes, every new manager starts its own subscription.
 */
package com.elrero.tasks;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.core.account.AccountManager;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationTaskManager_Factory implements Factory<NotificationTaskManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<TasksRepo> taskRepoProvider;

  private final Provider<NotificationHelper> notificationChannelsHelperProvider;

  private final Provider<SoundManager> soundManagerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public NotificationTaskManager_Factory(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider, Provider<TasksRepo> taskRepoProvider,
      Provider<NotificationHelper> notificationChannelsHelperProvider,
      Provider<SoundManager> soundManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.taskRepoProvider = taskRepoProvider;
    this.notificationChannelsHelperProvider = notificationChannelsHelperProvider;
    this.soundManagerProvider = soundManagerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public NotificationTaskManager get() {
    // The argument order must match the manager's constructor: context, preferences, repository,
    // notification helper, sound manager, account preferences, account manager.
    return newInstance(contextProvider.get(), preferencesProvider.get(), taskRepoProvider.get(), notificationChannelsHelperProvider.get(), soundManagerProvider.get(), accountPreferencesProvider.get(), accountManagerProvider.get());
  }

  public static NotificationTaskManager_Factory create(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider, Provider<TasksRepo> taskRepoProvider,
      Provider<NotificationHelper> notificationChannelsHelperProvider,
      Provider<SoundManager> soundManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new NotificationTaskManager_Factory(contextProvider, preferencesProvider, taskRepoProvider, notificationChannelsHelperProvider, soundManagerProvider, accountPreferencesProvider, accountManagerProvider);
  }

  /**
   * newInstance sits in the same package as the manager, which lets it reach the package-private
   * constructor.
   */
  public static NotificationTaskManager newInstance(Context context, Preferences preferences,
      TasksRepo taskRepo, NotificationHelper notificationChannelsHelper, SoundManager soundManager,
      AccountPreferences accountPreferences, AccountManager accountManager) {
    return new NotificationTaskManager(context, preferences, taskRepo, notificationChannelsHelper, soundManager, accountPreferences, accountManager);
  }
}
