/*
 * Dagger factory that produces an INotificationController. get obtains a NotificationController
 * from its provider and passes it to the module's provides method, and a null result is refused.
 */
package com.android.email.di;

import com.android.email.NotificationController;
import com.android.email.service.INotificationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmailModule_ProvideINotificationControllerFactory implements Factory<INotificationController> {
  private final EmailModule module;

  // Queried again on every get call, so whether the controller is shared depends on this provider.
  private final Provider<NotificationController> notificationControllerProvider;

  public EmailModule_ProvideINotificationControllerFactory(EmailModule module,
      Provider<NotificationController> notificationControllerProvider) {
    this.module = module;
    this.notificationControllerProvider = notificationControllerProvider;
  }

  @Override
  public INotificationController get() {
    return provideINotificationController(module, notificationControllerProvider.get());
  }

  public static EmailModule_ProvideINotificationControllerFactory create(EmailModule module,
      Provider<NotificationController> notificationControllerProvider) {
    return new EmailModule_ProvideINotificationControllerFactory(module, notificationControllerProvider);
  }

  public static INotificationController provideINotificationController(EmailModule instance,
      NotificationController notificationController) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(instance.provideINotificationController(notificationController), "Cannot return null from a non-@Nullable @Provides method");
  }
}
