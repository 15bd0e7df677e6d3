/*
 * Does the same job for the dialog nested in AccountSecurity: it fills the dialog's
 * NotificationController field from a provider. injectMembers gets a value from the provider and
 * delegates to the static setter, which plainly assigns the field. The setter works on its own for
 * callers that already hold a controller.
 */
package com.android.email.activity.setup;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountSecurity_SecurityNeededDialog_MembersInjector implements MembersInjector<AccountSecurity.SecurityNeededDialog> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public AccountSecurity_SecurityNeededDialog_MembersInjector(Provider<NotificationController> mNotificationControllerProvider) {  
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<AccountSecurity.SecurityNeededDialog> create(Provider<NotificationController> mNotificationControllerProvider) {  
      return new AccountSecurity_SecurityNeededDialog_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(AccountSecurity.SecurityNeededDialog instance) {  
    // Each call pulls a fresh value from the provider before assigning it, so the result depends
    // on how that provider is scoped.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  public static void injectMNotificationController(
      AccountSecurity.SecurityNeededDialog instance,
      NotificationController mNotificationController) {  
    // The dialog field must stay visible to this package, or this assignment stops compiling.
    instance.mNotificationController = mNotificationController;
  }
}
