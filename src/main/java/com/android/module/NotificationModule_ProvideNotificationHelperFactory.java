/*
 * Exposes the notification-helper method as a Dagger Factory. Each get() resolves the context and
 * Preferences, then asks the module for a helper. This factory caches nothing, so the
 * single-helper guarantee comes from scoping applied around it.
 */
package com.android.module;

import android.content.Context;
import com.android.email.Preferences;
import com.elrero.core.util.NotificationHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationModule_ProvideNotificationHelperFactory implements Factory<NotificationHelper> {
  private final NotificationModule module;

  private final Provider<Context> contextProvider;
  private final Provider<Preferences> preferencesProvider;

  public NotificationModule_ProvideNotificationHelperFactory(NotificationModule module, Provider<Context> contextProvider, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NotificationHelper get() {
    return provideNotificationHelper(module, contextProvider.get(), preferencesProvider.get());
  }

  public static NotificationModule_ProvideNotificationHelperFactory create(NotificationModule module, Provider<Context> contextProvider, Provider<Preferences> preferencesProvider) {
    return new NotificationModule_ProvideNotificationHelperFactory(module, contextProvider, preferencesProvider);
  }

  /**
   * Static path used by the component; a null helper from the module throws here instead of being
   * injected.
   */
  public static NotificationHelper provideNotificationHelper(NotificationModule instance, Context context, Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationHelper(context, preferences));
  }
}
