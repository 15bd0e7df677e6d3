/*
 * Dagger factory for DCEmailSender. Its get() resolves an INotificationController and a
 * DCDataSource from their providers and hands them to EmailModule.provideEwsEmailSender, which
 * builds a DCEmailSenderImpl. That module method is unscoped, so each get() call yields a new
 * sender. A null result from the module raises a NullPointerException through
 * checkNotNullFromProvides.
 */
package com.android.email.di;

import com.android.email.service.INotificationController;
import com.elrero.ews.mail.DCEmailSender;
import com.elrero.ews.source.DCDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailModule_ProvideEwsEmailSenderFactory implements Factory<DCEmailSender> {
  private final EmailModule module;

  private final Provider<INotificationController> notificationControllerProvider;

  private final Provider<DCDataSource> dcDataSourceProvider;

  public EmailModule_ProvideEwsEmailSenderFactory(EmailModule module,
      Provider<INotificationController> notificationControllerProvider,
      Provider<DCDataSource> dcDataSourceProvider) {
    this.module = module;
    this.notificationControllerProvider = notificationControllerProvider;
    this.dcDataSourceProvider = dcDataSourceProvider;
  }

  @Override
  public DCEmailSender get() {
    // The notification controller is read before the data source, matching the order of the module
    // method's parameters.
    return provideEwsEmailSender(module, notificationControllerProvider.get(), dcDataSourceProvider.get());
  }

  public static EmailModule_ProvideEwsEmailSenderFactory create(EmailModule module,
      Provider<INotificationController> notificationControllerProvider,
      Provider<DCDataSource> dcDataSourceProvider) {
    return new EmailModule_ProvideEwsEmailSenderFactory(module, notificationControllerProvider, dcDataSourceProvider);
  }

  public static DCEmailSender provideEwsEmailSender(EmailModule instance,
      INotificationController notificationController, DCDataSource dcDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideEwsEmailSender(notificationController, dcDataSource));
  }
}
